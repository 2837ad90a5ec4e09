/*
 * Book-server stand-in (test side, stubs/server): a small program on 127.0.0.1:18080 that answers
 * the SOAP 1.1 calls of com.dorvotra.webservice.* the way the app's .NET ASMX book service would,
 * at /BookService.asmx, /UserService.asmx, /SCService.asmx and /PushService.asmx (the string
 * resources BookAPI, UserAPI, SCAPI, PushAPI), namespace http://tempuri.org/. It also hands out
 * the files under stubs/server/data/files at /files/ (covers, font zips, pictures, an apk), the font
 * zips also at /asset/ (the app's default font address, reached through the test JVM's HTTP proxy
 * setting), and registers the side packages' portal stand-in (PortalStub) at /portal/.
 *
 * Content methods (Content.java) do the real work from the catalogue in stubs/server/data:
 * AddBookComment, GetBookShelfInitBookV2, GetBookShelfTopRecom, GetFontList,
 * GetUserTodayBuyBookChapterTitleList, GetBookChapterInfo, GetBookChapterTitleList,
 * GetBookChapterUpdate, GetDownloadChapterInfo, GetHotSearch, GetBookSearch, GetUserRecommendBook,
 * GetAppUpdateInfo, GetUserSplashInfo, GetUserDownloadPicInfo, GetUserSettings, GetIndexData,
 * GetLinkList, GetBookList.
 *
 * Every other method is a plain stand-in (StandIns.java); accounts live in memory while it runs:
 * - sign-in stand-ins: UserLogin, UserRegister, UserAutoLogin, UserUpdate, UserBindPhone;
 * - billing stand-ins, answering for an account with no money and nothing bought (only the test
 *   calls GiveMoney/GivePurchase below change that): GetBookDownloadInfo, GetUserBuyBookDownload,
 *   GetBookBuyPriceInfo, GetChapterBuyPriceInfo, UserBuyBook, GetChapterBatchBuyResult,
 *   GetUserLuckInfo, GetUserLuckResult, GetSMSPayInfo, GetUserSMSYanZhengInfo,
 *   GetUserSMSYanZhengResult, GetUserDefaultPayInfo2, GetUserPayGiftInfoV2, GetUserRepeatPayInfo,
 *   UserPayPayTypePara, UserPayUpdateWithPrePayOn, GetTianyiPay3 (GetTianyiPay4), GetTradeInfo3,
 *   GetUserMoney, UserGetSBBMoney, UserSBBIn, UserSBBOut, GetUserGetShuBiQuan,
 *   GetUserShuBiQuanList, GetUserShuBiQuanInfo, GetUserShuBiQuanActiveResult,
 *   UserActiveShuBiQuanCode, UserGetChangDuSelectBook;
 * - ad/push stand-ins (one in-house banner and one sample app, nothing sent anywhere):
 *   GetBannerList, GetBannerDefaultList, GetUserPushCPItemInfo, GetUserDownGiftInfo,
 *   GetUserDownGiftLuckInfo, GetUserSubmitDownGiftTiQu, GetUserInstallApp, GetAppNotification,
 *   GetUserExitNotification, UserPushAccountBind;
 * - report stand-ins (acknowledged and logged in memory only): ReportBookChapterRead2,
 *   ReportUserReadTime, ReportActivityLog, ReportNotificationClick, ReportNotificationDisplay,
 *   ReportPushCPInstall, ReportPushCPClick, ReportPushCPDisplay, ReportPushCPDown, UserFeedBack,
 *   UserUploadPhoneInfo, UserUpdateProInfo.
 */
package bookserver;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

public final class BookServer {
	public static final String HOST = "127.0.0.1";
	public static final int PORT = 18080;
	static final String NS = "http://tempuri.org/";
	static final String FILES = "http://" + HOST + ":" + PORT + "/files";

	/** A fault the method answers with (HTTP 500, soap:Fault), as an ASMX method that throws. */
	static final class Fault extends Exception {
		Fault(String message) {
			super(message);
		}
	}

	static final class Account {
		String userId, nickName, email = "", pwd = "", sex = "男", imei = "", phone = "", lastLogin;
		int money, sbb;
		/** "bookid/chapterid" (chapter "0" = the whole book) -> day bought, yyyy-MM-dd. */
		final Map<String, String> bought = new HashMap<String, String>();
		final Set<String> autoBuy = new HashSet<String>();

		boolean HasBought(String bookid, String chapterid) {
			return bought.containsKey(bookid + "/0") || bought.containsKey(bookid + "/" + chapterid);
		}

		void Buy(String bookid, String chapterid) {
			bought.put(bookid + "/" + chapterid, new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
		}
	}

	private static BookServer running;
	/** Where the running server is kept JVM-wide, so a copy of this class from another class loader (another Robolectric sandbox) can take the port over. */
	private static final String RUNNING = "bookserver.BookServer.running";

	private final HttpServer http;
	private final ExecutorService pool;
	final Catalogue cat;
	private final Content content;
	private final StandIns standIns;

	final Map<String, Account> accounts = new LinkedHashMap<String, Account>();
	int nextUserId = 10001;
	private final Map<String, List<String[]>> comments = new HashMap<String, List<String[]>>();
	private final List<String> calls = new ArrayList<String>();

	private BookServer() throws IOException {
		cat = new Catalogue(FILES);
		content = new Content(this, cat);
		standIns = new StandIns(this, content);
		http = HttpServer.create(new InetSocketAddress(HOST, PORT), 0);
		HttpHandler soap = new HttpHandler() {
			@Override
			public void handle(HttpExchange ex) throws IOException {
				Soap(ex);
			}
		};
		http.createContext("/BookService.asmx", soap);
		http.createContext("/UserService.asmx", soap);
		http.createContext("/SCService.asmx", soap);
		http.createContext("/PushService.asmx", soap);
		http.createContext("/files/", new HttpHandler() {
			@Override
			public void handle(HttpExchange ex) throws IOException {
				File(ex, "/files/", "files/");
			}
		});
		http.createContext("/asset/", new HttpHandler() {
			@Override
			public void handle(HttpExchange ex) throws IOException {
				File(ex, "/asset/", "files/font/");
			}
		});
		http.createContext("/portal/", new bookserver.PortalStub());
		pool = Executors.newCachedThreadPool();
		http.setExecutor(pool);
	}

	/** Starts the stand-in on 127.0.0.1:18080, or returns the one already running. */
	public static synchronized BookServer start() {
		if (running == null) {
			Object other = System.getProperties().get(RUNNING);
			if (other != null) {
				try {
					other.getClass().getMethod("stop").invoke(other);
				} catch (ReflectiveOperationException ex) {
					throw new IllegalStateException("book server stand-in of another class loader could not stop: " + ex, ex);
				}
			}
			try {
				BookServer s = null;
				// Another test JVM on this machine may hold the port: wait for it (at most 10 min).
				for (int tries = 0; s == null; tries++) {
					try {
						s = new BookServer();
					} catch (java.net.BindException busy) {
						if (tries >= 600)
							throw busy;
						try {
							Thread.sleep(1000);
						} catch (InterruptedException ie) {
							throw busy;
						}
					}
				}
				s.http.start();
				running = s;
				System.getProperties().put(RUNNING, s);
			} catch (IOException ex) {
				throw new IllegalStateException("book server stand-in could not start: " + ex, ex);
			}
		}
		return running;
	}

	public void stop() {
		synchronized (BookServer.class) {
			http.stop(0);
			pool.shutdownNow();
			if (running == this)
				running = null;
			System.getProperties().remove(RUNNING, this);
		}
	}

	public static void main(String[] args) {
		start();
		System.out.println("book server stand-in listening on http://" + HOST + ":" + PORT + "/");
	}

	// ---- test control: only a test's own call changes an account's money or purchases

	/** Adds coins to a registered account's balance. */
	public static void GiveMoney(String userid, int coins) {
		BookServer s = Running();
		synchronized (s) {
			s.Existing(userid).money += coins;
		}
	}

	/** Marks a chapter as bought by a registered account; chapter null or "0" marks the whole book. */
	public static void GivePurchase(String userid, String bookid, String chapterid) {
		BookServer s = Running();
		synchronized (s) {
			s.Existing(userid).Buy(bookid, chapterid == null ? "0" : chapterid);
		}
	}

	/** Forgets every account, comment and logged call. */
	public static void Reset() {
		BookServer s = Running();
		synchronized (s) {
			s.accounts.clear();
			s.comments.clear();
			s.calls.clear();
			s.nextUserId = 10001;
		}
	}

	/** The names of the methods called so far, oldest first. */
	public static List<String> Calls() {
		BookServer s = Running();
		synchronized (s) {
			return new ArrayList<String>(s.calls);
		}
	}

	private static BookServer Running() {
		synchronized (BookServer.class) {
			if (running == null)
				throw new IllegalStateException("book server stand-in is not running");
			return running;
		}
	}

	private Account Existing(String userid) {
		Account a = accounts.get(userid);
		if (a == null)
			throw new IllegalArgumentException("no such account: " + userid);
		return a;
	}

	// ---- state shared by the methods

	/** The account named by the request's userid, or null. */
	Account User(Map<String, String> p) {
		return accounts.get(Content.NullToEmpty(p.get("userid")).trim());
	}

	/**
	 * The account of an authenticated call: the userid with its stored password (pwd), or, while
	 * the client holds no password yet (right after registering), with the device it registered on.
	 */
	Account Auth(Map<String, String> p) {
		Account a = User(p);
		if (a == null)
			return null;
		String pwd = Content.NullToEmpty(p.get("pwd"));
		if (!pwd.isEmpty())
			return pwd.equalsIgnoreCase(a.pwd) ? a : null;
		return Content.NullToEmpty(p.get("imei")).equals(a.imei) ? a : null;
	}

	List<String[]> Comments(String bookid) {
		List<String[]> list = comments.get(bookid);
		if (list == null) {
			list = new ArrayList<String[]>();
			comments.put(bookid, list);
		}
		return list;
	}

	static String Now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	// ---- HTTP

	private void Soap(HttpExchange ex) throws IOException {
		try {
			if (!ex.getRequestMethod().equalsIgnoreCase("POST")) {
				Send(ex, 405, "text/plain; charset=utf-8", "POST a SOAP 1.1 request".getBytes(StandardCharsets.UTF_8));
				return;
			}
			String method;
			Map<String, String> p = new HashMap<String, String>();
			Element call;
			try {
				Element env = DocumentBuilderFactory.newDefaultNSInstance().newDocumentBuilder()
						.parse(new ByteArrayInputStream(ReadAll(ex.getRequestBody()))).getDocumentElement();
				call = FirstChild(Child(env, "Body"));
			} catch (Exception e) {
				Send(ex, 400, "text/plain; charset=utf-8", ("bad SOAP request: " + e).getBytes(StandardCharsets.UTF_8));
				return;
			}
			for (Node n = call.getFirstChild(); n != null; n = n.getNextSibling())
				if (n instanceof Element) {
					Element e = (Element) n;
					boolean nil = "true".equals(e.getAttributeNS("http://www.w3.org/2001/XMLSchema-instance", "null"))
							|| "true".equals(e.getAttributeNS("http://www.w3.org/2001/XMLSchema-instance", "nil"));
					p.put(e.getLocalName(), nil ? null : e.getTextContent());
				}
			String action = ex.getRequestHeaders().getFirst("SOAPAction");
			if (action != null && !action.replace("\"", "").trim().isEmpty()) {
				action = action.replace("\"", "").trim();
				method = action.substring(action.lastIndexOf('/') + 1);
			} else
				method = call.getLocalName();
			StringBuilder sb = new StringBuilder();
			int status = 200;
			try {
				El r = new El(method + "Result");
				synchronized (this) {
					calls.add(method);
					if (!content.Call(method, p, r) && !standIns.Call(method, p, r))
						throw new Fault("服务器无法识别 HTTP 标头 SOAPAction 的值: " + NS + method);
				}
				sb.append('<').append(method).append("Response xmlns=\"").append(NS).append("\">");
				r.Write(sb);
				sb.append("</").append(method).append("Response>");
			} catch (Fault f) {
				status = 500;
				sb.setLength(0);
				sb.append("<soap:Fault><faultcode>soap:Server</faultcode><faultstring>");
				El.Escape(sb, f.getMessage());
				sb.append("</faultstring><detail /></soap:Fault>");
			}
			Send(ex, status, "text/xml; charset=utf-8", Envelope(sb.toString()).getBytes(StandardCharsets.UTF_8));
		} catch (RuntimeException e) {
			e.printStackTrace();
			Send(ex, 500, "text/plain; charset=utf-8", e.toString().getBytes(StandardCharsets.UTF_8));
		}
	}

	static String Envelope(String body) {
		return "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\""
				+ " xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\">"
				+ "<soap:Body>" + body + "</soap:Body></soap:Envelope>";
	}

	private void File(HttpExchange ex, String context, String folder) throws IOException {
		String path = ex.getRequestURI().getPath().substring(context.length());
		byte[] data = path.contains("..") ? null : Catalogue.Bytes(folder + path);
		if (data == null) {
			Send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
			return;
		}
		String type = path.endsWith(".png") ? "image/png"
				: path.endsWith(".zip") ? "application/zip"
				: path.endsWith(".apk") ? "application/vnd.android.package-archive"
				: "application/octet-stream";
		Send(ex, 200, type, ex.getRequestMethod().equalsIgnoreCase("HEAD") ? null : data);
	}

	private static void Send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		// the client asks to close each connection: say so, so it never reuses a socket this server closes
		ex.getResponseHeaders().set("Connection", "close");
		ex.sendResponseHeaders(status, body == null ? -1 : body.length);
		OutputStream os = ex.getResponseBody();
		if (body != null)
			os.write(body);
		os.close();
	}

	private static byte[] ReadAll(InputStream in) throws IOException {
		return in.readAllBytes();
	}

	private static Element Child(Element e, String local) throws IOException {
		for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling())
			if (n instanceof Element && local.equals(n.getLocalName()))
				return (Element) n;
		throw new IOException("no " + local + " element");
	}

	private static Element FirstChild(Element e) throws IOException {
		for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling())
			if (n instanceof Element)
				return (Element) n;
		throw new IOException("empty " + e.getLocalName());
	}
}
