/*
 * Part of the book-server stand-in (test side, stubs/server): the 19 content methods, computed
 * from the catalogue in stubs/server/data. An unknown book, chapter or page answers with a SOAP
 * fault, as an ASMX service does when its method throws.
 */
package bookserver;

import java.io.IOException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import bookserver.BookServer.Account;
import bookserver.BookServer.Fault;
import bookserver.Catalogue.Book;
import bookserver.Catalogue.Chap;

final class Content {
	static final String MONEYUNIT = "乐读币";
	private static final Pattern VAR = Pattern.compile("\\$\\{([a-z_.]+)\\}");

	private final BookServer server;
	private final Catalogue cat;

	Content(BookServer server, Catalogue cat) {
		this.server = server;
		this.cat = cat;
	}

	boolean Call(String m, Map<String, String> p, El r) throws Fault, IOException {
		switch (m) {
		case "AddBookComment": AddBookComment(p, r); break;
		case "GetBookShelfInitBookV2":
			for (Book b : cat.books)
				if (b.shelf)
					r.Add(BookInfo("BookInfo", b));
			break;
		case "GetBookShelfTopRecom":
			for (String[] f : cat.shelfRecom)
				r.Add(Recom("BookShelfTopRecom", f[0], f[1], f[2], f.length > 3 ? f[3] : "false"));
			break;
		case "GetFontList":
			for (String[] f : cat.fonts)
				r.Add(new El("FontItem")).Put("FontDisplayName", f[0]).Put("FontName", f[1]).Put("FontSize", f[2])
						.Put("FontImg", f[3]).Put("FontUrl", f[4]);
			break;
		case "GetUserTodayBuyBookChapterTitleList": TodayBought(p, r); break;
		case "GetBookChapterInfo": ChapterInfo(p, r, Int(p.get("mode"), 0)); break;
		case "GetDownloadChapterInfo": ChapterInfo(p, r, 0); break;
		case "GetBookChapterTitleList": r.text = ChapterJson(Book(p.get("bookid")).chapters); break;
		case "GetBookChapterUpdate": ChapterUpdate(p, r); break;
		case "GetHotSearch": HotSearch(r); break;
		case "GetBookSearch": Search(p, r); break;
		case "GetUserRecommendBook":
			for (Book b : Select("rank", p.get("cnt")))
				r.Add(BookInfo("BookInfo", b));
			break;
		case "GetAppUpdateInfo": AppUpdate(p, r); break;
		case "GetUserSplashInfo": Splash(r); break;
		case "GetUserDownloadPicInfo":
			for (String[] f : cat.pics)
				r.Add(new El("DownloadPicInfo")).Put("PicURL", f[0]).Put("PicFold", f[1]).Put("MustDown", f[2]);
			break;
		case "GetUserSettings":
			for (Map.Entry<String, String> e : cat.settings.entrySet())
				r.Add(new El("OnLineSetting")).Put("Key", e.getKey()).Put("Value", e.getValue());
			break;
		case "GetIndexData": IndexData(p, r); break;
		case "GetLinkList": LinkList(p, r); break;
		case "GetBookList": BookList(p, r); break;
		default: return false;
		}
		return true;
	}

	// ---- books and chapters

	Book Book(String id) throws Fault {
		Book b = id == null ? null : cat.byId.get(id.trim());
		if (b == null)
			throw new Fault("书籍不存在：" + id);
		return b;
	}

	El BookInfo(String name, Book b) {
		// BookID, BookTitle, BookImg, BookWriter, ViewCnt, BookIntro, TextNum come first and in
		// this order: SearchResult reads them by position.
		return new El(name).Put("BookID", b.id).Put("BookTitle", b.title).Put("BookImg", b.img).Put("BookWriter", b.writer)
				.Put("ViewCnt", b.viewCnt).Put("BookIntro", b.intro).Put("TextNum", b.textNum + "字")
				.Put("ClassName", b.className).Put("BookType", b.bookType).Put("EndStatus", b.endStatus);
	}

	static El Recom(String name, String text, String op, String para, String openDirect) {
		return new El(name).Put("RecomText", text).Put("RecomOp", op).Put("OpPara", para).Put("OpenDirect", openDirect);
	}

	/** mode 0 = the chapter itself, 1 = the one before it, 2 = the one after it; chapter "0" stands before the first. */
	private void ChapterInfo(Map<String, String> p, El r, int mode) throws Fault {
		Book b = Book(p.get("bookid"));
		String cid = NullToEmpty(p.get("chapterid")).trim();
		int idx;
		if (cid.isEmpty() || cid.equals("0")) {
			idx = mode == 1 ? -1 : 0;
		} else {
			Chap c = b.Chapter(cid);
			if (c == null)
				throw new Fault("章节不存在：" + cid);
			idx = b.chapters.indexOf(c) + (mode == 1 ? -1 : mode == 2 ? 1 : 0);
		}
		if (idx < 0 || idx >= b.chapters.size()) {
			r.Put("ChapterID", "0").Put("ChapterTitle", "没有了").Put("ChapterContent", idx < 0 ? "已经是第一章了" : "已经是最后一章了")
					.Put("IsVIP", false).Put("HasBuy", true).Put("ChapterTime", b.LastTime()).Put("MoneyUnit", MONEYUNIT)
					.Put("ChapterMoney", 0).Put("AutoBuyChapter", false).Put("PriceType", b.priceType).Put("BookPrice", b.bookPrice);
			return;
		}
		Chap c = b.chapters.get(idx);
		Account u = server.User(p);
		boolean autobuy = u != null && u.autoBuy.contains(b.id);
		boolean has = !c.vip || (u != null && u.HasBought(b.id, c.id));
		if (!has && autobuy && u.money >= b.chapterPrice) {
			u.money -= b.chapterPrice;
			u.Buy(b.id, c.id);
			has = true;
		}
		r.Put("ChapterID", c.id).Put("ChapterTitle", c.title).Put("ChapterContent", c.text)
				.Put("IsVIP", c.vip).Put("HasBuy", has).Put("ChapterTime", c.time).Put("MoneyUnit", MONEYUNIT)
				.Put("ChapterMoney", c.vip ? b.chapterPrice : 0).Put("AutoBuyChapter", autobuy).Put("PriceType", b.priceType)
				.Put("BookPrice", b.bookPrice);
	}

	private static String ChapterJson(List<Chap> chapters) {
		StringBuilder sb = new StringBuilder("{\"chapters\":[");
		for (int i = 0; i < chapters.size(); i++) {
			Chap c = chapters.get(i);
			sb.append(i == 0 ? "" : ",").append("{\"cid\":").append(Json(c.id)).append(",\"chaptertitle\":").append(Json(c.title))
					.append(",\"isvip\":").append(Json(c.vip ? "1" : "0")).append('}');
		}
		return sb.append("]}").toString();
	}

	private static String Json(String s) {
		StringBuilder sb = new StringBuilder("\"");
		for (char ch : s.toCharArray()) {
			if (ch == '"' || ch == '\\')
				sb.append('\\').append(ch);
			else if (ch < 0x20)
				sb.append(String.format("\\u%04x", (int) ch));
			else
				sb.append(ch);
		}
		return sb.append('"').toString();
	}

	private void TodayBought(Map<String, String> p, El r) throws Fault {
		Book b = Book(p.get("bookid"));
		Account u = server.User(p);
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		List<Chap> list = new ArrayList<Chap>();
		if (u != null)
			for (Chap c : b.chapters)
				if (c.vip && (today.equals(u.bought.get(b.id + "/" + c.id)) || today.equals(u.bought.get(b.id + "/0"))))
					list.add(c);
		r.text = ChapterJson(list);
	}

	private void ChapterUpdate(Map<String, String> p, El r) {
		StringBuilder sb = new StringBuilder();
		for (String id : NullToEmpty(p.get("booksinfo")).split(";")) {
			Book b = cat.byId.get(id.trim());
			if (b != null && b.updated)
				sb.append(b.id).append(';');
		}
		r.text = sb.toString();
	}

	// ---- search, update, splash

	private void HotSearch(El r) {
		r.Add(new El("TopKeyWord")).Put("KeyWord", cat.hotWords.get(0));
		El words = r.Add(new El("KeyWords"));
		for (String w : cat.hotWords.subList(1, cat.hotWords.size()))
			words.Add(new El("HotKeyWord")).Put("KeyWord", w);
		El books = r.Add(new El("HotBooks"));
		for (Book b : Select("rank", "3"))
			books.Add(BookInfo("BookInfo", b));
	}

	private void Search(Map<String, String> p, El r) throws Fault {
		String kw = NullToEmpty(p.get("keyword")).trim().toLowerCase();
		List<Book> found = new ArrayList<Book>();
		if (kw.isEmpty())
			throw new Fault("搜索关键字不能为空");
		for (Book b : cat.books)
			if (b.title.toLowerCase().contains(kw) || b.writer.toLowerCase().contains(kw))
				found.add(b);
		r.Put("SearchCount", found.size());
		El list = r.Add(new El("SearchResults"));
		for (Book b : Page(found, Int(p.get("pageindex"), 1), Int(p.get("pagesize"), 10)))
			list.Add(BookInfo("SearchBook", b));
	}

	private void AppUpdate(Map<String, String> p, El r) {
		String latest = cat.Setting("latestversion");
		if (CompareVersion(NullToEmpty(p.get("versionid")), latest) < 0)
			r.Put("IsSuccess", true).Put("ErrorMsg", cat.Setting("updateurl"));
		else
			r.Put("IsSuccess", false).Put("ErrorMsg", "当前已是最新版本");
	}

	static int CompareVersion(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int d = Int(i < x.length ? x[i] : "0", 0) - Int(i < y.length ? y[i] : "0", 0);
			if (d != 0)
				return d;
		}
		return 0;
	}

	private void Splash(El r) {
		r.Put("HasSplash", cat.Setting("splash.has")).Put("SplashImg", cat.Setting("splash.img"))
				.Put("MustShow", cat.Setting("splash.mustshow")).Put("BeginTime", cat.Setting("splash.begin"))
				.Put("EndTime", cat.Setting("splash.end"));
		r.Add(Recom("SplashRecom", cat.Setting("splash.recomtext"), cat.Setting("splash.recomop"), cat.Setting("splash.oppara"), "false"));
	}

	// ---- comments

	private void AddBookComment(Map<String, String> p, El r) {
		Account u = server.Auth(p);
		Book b = cat.byId.get(NullToEmpty(p.get("bookid")).trim());
		String text = NullToEmpty(p.get("commentcontent")).trim();
		if (u == null)
			StandIns.Action(r, false, "请先登录后再发表评论", null);
		else if (b == null)
			StandIns.Action(r, false, "书籍不存在", null);
		else if (text.isEmpty())
			StandIns.Action(r, false, "评论内容不能为空", null);
		else {
			server.Comments(b.id).add(new String[] { u.nickName, text, BookServer.Now() });
			StandIns.Action(r, true, "评论成功", null);
		}
	}

	// ---- pages

	private void IndexData(Map<String, String> p, El r) throws Fault, IOException {
		Map<String, String> q = Query(p.get("oppara"));
		String op = NullToEmpty(p.get("op"));
		Map<String, String> vars = Vars(p);
		Element page;
		if (op.equals("bookpage")) {
			Book b = Book(q.get("bookid"));
			BookVars(b, vars);
			page = cat.Page("bookpage");
		} else if (op.equals("commonpage") || op.isEmpty()) {
			page = cat.Page(NullToEmpty(q.get("listtype")));
			if (page == null)
				throw new Fault("页面不存在：" + q.get("listtype"));
		} else
			throw new Fault("未知的页面类型：" + op);
		if (Int(q.get("pageindex"), 1) > 1) {
			// Only the first page has modules: a later one is an empty page.
			r.Put("Title", Text(page, "Title", vars)).Put("CanPullUpLoad", false).Put("LoadCP", false);
			return;
		}
		Expand(page, r, vars);
	}

	private void LinkList(Map<String, String> p, El r) throws Fault, IOException {
		Map<String, String> q = Query(p.get("oppara"));
		Element page = cat.Page(NullToEmpty(q.get("listtype")));
		if (page == null)
			throw new Fault("页面不存在：" + q.get("listtype"));
		El all = new El("IndexData");
		Expand(page, all, Vars(p));
		List<El> links = new ArrayList<El>();
		for (El part : all.kids)
			if (part.name.equals("Links"))
				for (El item : part.kids)
					for (El k : item.kids)
						if (k.name.equals("TagLinks"))
							links.addAll(k.kids);
		for (El link : Page(links, Int(q.get("pageindex"), 1), Int(q.get("pagesize"), 10)))
			r.Add(link);
	}

	private void BookList(Map<String, String> p, El r) {
		Map<String, String> q = Query(p.get("oppara"));
		String listtype = NullToEmpty(q.get("listtype")), tab = NullToEmpty(q.get("tabtype"));
		List<Book> list = Select(tab.equals("new") ? "new" : tab.equals("buy") ? "buy" : "rank", null);
		if (listtype.equals("endbook") || tab.equals("end"))
			list.removeIf(b -> !b.finished);
		if (listtype.equals("class"))
			list.removeIf(b -> !b.className.equals(q.get("classname")));
		for (Book b : Page(list, Int(q.get("pageindex"), 1), Int(q.get("pagesize"), 10)))
			r.Add(BookInfo("BookInfo", b));
	}

	/**
	 * Copies a page template into the reply. ${...} in text and attributes is replaced from vars;
	 * an element with books="selector" [count="n"] is filled with BookInfo items, one with
	 * classes="true" with a link per book class, one with comments="bookid" with the book's
	 * comments as links.
	 */
	private void Expand(Element t, El out, Map<String, String> vars) {
		for (Node n = t.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (!(n instanceof Element))
				continue;
			Element e = (Element) n;
			El o = out.Add(new El(e.getTagName()));
			if (e.hasAttribute("books")) {
				for (Book b : Select(Sub(e.getAttribute("books"), vars), e.getAttribute("count")))
					o.Add(BookInfo("BookInfo", b));
			} else if (e.hasAttribute("classes")) {
				Map<String, Integer> classes = new LinkedHashMap<String, Integer>();
				for (Book b : cat.books)
					classes.merge(b.className, 1, Integer::sum);
				for (Map.Entry<String, Integer> c : classes.entrySet()) {
					El link = o.Add(new El("LinkInfo")).Put("LinkTitle", c.getKey()).Put("LinkColor", "#333333")
							.Put("LinkIntro", c.getValue() + "部作品");
					link.Add(Recom("LinkOP", c.getKey(), "booktablist",
							"listtype=class&classname=" + Enc(c.getKey()) + "&pagetitle=" + Enc(c.getKey()), "false"));
				}
			} else if (e.hasAttribute("comments")) {
				List<String[]> list = server.Comments(Sub(e.getAttribute("comments"), vars));
				for (int i = list.size() - 1; i >= 0; i--)
					o.Add(new El("LinkInfo")).Put("LinkTitle", list.get(i)[0]).Put("LinkIntro", list.get(i)[1])
							.Put("LinkPlusData", "time=" + Enc(list.get(i)[2]));
			} else if (HasChildElement(e)) {
				Expand(e, o, vars);
			} else {
				o.text = Sub(e.getTextContent().trim(), vars);
			}
		}
	}

	private static boolean HasChildElement(Element e) {
		for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling())
			if (n instanceof Element)
				return true;
		return false;
	}

	private static String Text(Element page, String name, Map<String, String> vars) {
		for (Node n = page.getFirstChild(); n != null; n = n.getNextSibling())
			if (n instanceof Element && ((Element) n).getTagName().equals(name))
				return Sub(n.getTextContent().trim(), vars);
		return "";
	}

	private Map<String, String> Vars(Map<String, String> p) {
		Map<String, String> v = new HashMap<String, String>();
		v.put("files", cat.files);
		Account u = server.User(p);
		v.put("user.id", u == null ? "0" : u.userId);
		v.put("user.nickname", u == null ? "游客" : u.nickName);
		v.put("user.intro", u == null ? "登录后可同步书架、订阅章节" : "ID：" + u.userId);
		v.put("user.money", String.valueOf(u == null ? 0 : u.money));
		v.put("user.sbb", String.valueOf(u == null ? 0 : u.sbb));
		return v;
	}

	private void BookVars(Book b, Map<String, String> v) {
		v.put("book.id", b.id);
		v.put("book.title", b.title);
		v.put("book.writer", b.writer);
		v.put("book.classname", b.className);
		v.put("book.intro", b.intro);
		v.put("book.img", b.img);
		v.put("book.endstatus", b.endStatus);
		v.put("book.textnum", b.textNum + "字");
		v.put("book.viewcnt", String.valueOf(b.viewCnt));
		v.put("book.tags", b.tags);
		v.put("book.booktype", String.valueOf(b.bookType));
		v.put("book.chaptercount", String.valueOf(b.chapters.size()));
		v.put("book.lastchapter", b.chapters.isEmpty() ? "" : b.chapters.get(b.chapters.size() - 1).title);
		v.put("book.lasttime", b.LastTime());
		v.put("book.commentcount", String.valueOf(server.Comments(b.id).size()));
		v.put("book.title_url", Enc(b.title));
		v.put("book.img_url", Enc(b.img));
	}

	private static String Sub(String s, Map<String, String> vars) {
		Matcher m = VAR.matcher(s);
		StringBuffer sb = new StringBuffer();
		while (m.find())
			m.appendReplacement(sb, Matcher.quoteReplacement(NullToEmpty(vars.get(m.group(1)))));
		m.appendTail(sb);
		return sb.toString();
	}

	/**
	 * Books by selector: all, rank (most read first), new (latest chapter first), buy (priced
	 * first), end (finished), ids:a,b, class:name, others:bookid (every book but that one).
	 */
	List<Book> Select(String sel, String count) {
		List<Book> list = new ArrayList<Book>(cat.books);
		Comparator<Book> rank = (a, b) -> b.viewCnt - a.viewCnt;
		if (sel.startsWith("ids:")) {
			list.clear();
			for (String id : sel.substring(4).split(","))
				if (cat.byId.containsKey(id.trim()))
					list.add(cat.byId.get(id.trim()));
		} else if (sel.startsWith("class:")) {
			list.removeIf(b -> !b.className.equals(sel.substring(6)));
			list.sort(rank);
		} else if (sel.startsWith("others:")) {
			list.removeIf(b -> b.id.equals(sel.substring(7)));
			list.sort(rank);
		} else if (sel.equals("rank")) {
			list.sort(rank);
		} else if (sel.equals("new")) {
			list.sort((a, b) -> b.LastTime().compareTo(a.LastTime()));
		} else if (sel.equals("buy")) {
			list.sort(Comparator.comparingInt((Book b) -> -b.bookPrice).thenComparing(rank));
		} else if (sel.equals("end")) {
			list.removeIf(b -> !b.finished);
			list.sort(rank);
		}
		int n = Int(count, list.size());
		return n < list.size() ? new ArrayList<Book>(list.subList(0, n)) : list;
	}

	static <T> List<T> Page(List<T> list, int page, int size) {
		int from = Math.max(0, (page - 1) * size);
		if (size <= 0 || from >= list.size())
			return new ArrayList<T>();
		return list.subList(from, Math.min(list.size(), from + size));
	}

	// ---- small helpers

	static Map<String, String> Query(String s) {
		Map<String, String> q = new HashMap<String, String>();
		for (String kv : NullToEmpty(s).split("&")) {
			int eq = kv.indexOf('=');
			if (eq > 0 && !q.containsKey(kv.substring(0, eq)))
				q.put(kv.substring(0, eq), URLDecoder.decode(kv.substring(eq + 1), StandardCharsets.UTF_8));
		}
		return q;
	}

	static String Enc(String s) {
		return URLEncoder.encode(s, StandardCharsets.UTF_8);
	}

	static String NullToEmpty(String s) {
		return s == null ? "" : s;
	}

	static int Int(String s, int def) {
		try {
			return Integer.parseInt(NullToEmpty(s).trim());
		} catch (NumberFormatException ex) {
			return def;
		}
	}
}
