/*
 * Stand-in (test side, stubs/server) for two outside servers that the side packages talk to; it
 * does not use any app class. BookServer registers it at /portal/.
 * - The JSON portal that com.tormedex.api.ServerDataClient posts "json={pub,pri}&call=<op>" to, at
 *   /portal/asg/portal.do (the client's AppConfig address setting, "available_ip", is pointed at
 *   <this host>/portal). Books and chapters come from the book-server stand-in's catalogue
 *   (books.txt, books/...); VIP chapters are never paid for. Files that FileUploader posts go to
 *   /portal/asg/upload (Uploads() lists their names for tests). The newer visen.conf that the
 *   register answer names is served at /portal/conf/visen.conf.
 * - The carrier WAP site that com.dalreren drives, at /portal/wap/... (the app asset
 *   conf/visen.conf points there): monthly packages, SMS code, recharge and user-name registration
 *   pages. It is a billing stand-in, so a recharge or a monthly order always ends "not paid / no
 *   money". Its data is in portal/portal.properties.
 */
package bookserver;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPOutputStream;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

public class PortalStub implements HttpHandler {
	private static final String RES = "bookserver/";
	private static final String SESSION = "JSESSIONID";
	/** Segments a..g of the seven-segment digits the captcha is drawn with. */
	private static final int[] DIGITS = {0x3F, 0x06, 0x5B, 0x4F, 0x66, 0x6D, 0x7D, 0x07, 0x7F, 0x6F};

	private final Properties data = new Properties();
	/** book id -> {title, writer, updated} */
	private final Map<String, String[]> books = new LinkedHashMap<String, String[]>();
	/** book id -> chapters {chapterid, title, vip} */
	private final Map<String, List<String[]>> chapters = new HashMap<String, List<String[]>>();
	private final Set<String> users = Collections.synchronizedSet(new HashSet<String>());
	private final Map<String, String> captchas = Collections.synchronizedMap(new HashMap<String, String>());
	private static final List<String> uploads = new ArrayList<String>();
	private static volatile String lastCaptcha;
	private final AtomicInteger nextId = new AtomicInteger(20001);
	private final Random random = new Random();

	public PortalStub() {
		try {
			data.load(new InputStreamReader(Open("portal/portal.properties"), StandardCharsets.UTF_8));
			for (String line : Text("books.txt").split("\n")) {
				String id = line.trim();
				if (id.length() == 0 || id.startsWith("#"))
					continue;
				Properties p = new Properties();
				p.load(new InputStreamReader(Open("books/" + id + ".properties"), StandardCharsets.UTF_8));
				books.put(id, new String[] {p.getProperty("title"), p.getProperty("writer"), p.getProperty("updated", "false")});
				List<String[]> list = new ArrayList<String[]>();
				for (String c : Text("books/" + id + "/chapters.txt").split("\n")) {
					if (c.trim().length() > 0 && !c.startsWith("#"))
						list.add(c.trim().split("\\|"));
				}
				chapters.put(id, list);
			}
		} catch (IOException e) {
			throw new IllegalStateException("portal stand-in data: " + e, e);
		}
		for (String u : data.getProperty("regist.taken", "").split(","))
			users.add(u.trim());
	}

	@Override
	public void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath().substring("/portal".length());
			if (path.equals("/asg/upload")) {
				Upload(ex);
				return;
			}
			Map<String, String> p = Params(ex);
			if (path.equals("/asg/portal.do"))
				Portal(ex, p);
			else if (path.equals("/conf/visen.conf"))
				Send(ex, "text/plain; charset=utf-8", Bytes(Open("portal/visen.conf")), false);
			else if (path.startsWith("/wap/"))
				Wap(ex, path.substring("/wap/".length()), p);
			else
				Fail(ex, 404);
		} catch (Exception e) {
			try {
				Fail(ex, 500);
			} catch (IOException headersAlreadySent) {
			}
		} finally {
			ex.close();
		}
	}

	// ---- the JSON portal

	private void Portal(HttpExchange ex, Map<String, String> p) throws IOException, JSONException {
		JSONObject req = new JSONObject(p.containsKey("json") ? p.get("json") : "{}");
		JSONObject reqPub = req.optJSONObject("pub") == null ? new JSONObject() : req.optJSONObject("pub");
		JSONObject reqPri = req.optJSONObject("pri") == null ? new JSONObject() : req.optJSONObject("pri");
		String call = p.get("call") == null ? "" : p.get("call");
		JSONObject pub = new JSONObject().put("status", "0");
		JSONObject pri = new JSONObject();
		String bookId = reqPri.optString("bookId");
		switch (call) {
		case "101": // register
			pub.put("userId", NewUserId());
			ConfMark(ex, reqPri, pri);
			break;
		case "113": // downloadChapters
			if (!Book(bookId, pri, pub))
				break;
			pri.put("chapters", Chapters(bookId, reqPri.optString("chapterIds")));
			ConfMark(ex, reqPri, pri);
			break;
		case "114": // queryBooks
			JSONArray found = new JSONArray();
			for (String id : reqPri.optString("idStrs").split(",")) {
				JSONObject b = new JSONObject();
				if (Book(id.trim(), b, new JSONObject()))
					found.put(b);
			}
			pri.put("books", found);
			break;
		case "115": // getChapterInfo
			JSONArray one = Chapters(bookId, reqPri.optString("chapterId"));
			if (one.length() == 0) {
				pub.put("status", "1").put("msg", "章节不存在");
			} else {
				pri = one.getJSONObject(0);
				if (pri.optString("content").length() == 0)
					pub.put("status", "1").put("msg", "本章需要购买");
			}
			break;
		case "116": // getShelfBookUpdate
			JSONArray updated = new JSONArray();
			for (String id : reqPri.optString("idStrs").split(",")) {
				String[] b = books.get(id.trim());
				if (b != null && "true".equals(b[2]))
					updated.put(id.trim());
			}
			pri.put("bookIds", updated);
			break;
		case "118": // getPreLoadInfo
			pri.put("chapters", Chapters(bookId, reqPri.optString("currentIds") + "," + reqPri.optString("nextIds") + ","
					+ reqPri.optString("lastIds")));
			break;
		case "127": // checkUserStatus
		case "128": // login: a sign-in stand-in that lets the client go on
		case "143": // requestUserInfo / requestUserId
			String userId = reqPub.optString("userId");
			pub.put("userId", userId.length() > 0 ? userId : NewUserId());
			break;
		case "137": // fetchHost / getPrivateHost: this server
			pri.put("ip", "http://" + Host(ex) + "/");
			break;
		case "156": // getBookInfo
		case "157": // getBookDefault
			if (Book(bookId, pri, pub)) {
				JSONArray list = new JSONArray();
				for (String[] c : chapters.get(bookId))
					list.put(new JSONObject().put("chapterId", c[0]).put("chapterName", c[1]));
				pri.put("chapters", list);
			}
			break;
		case "160": // getBookStoreInfo
			JSONArray store = new JSONArray();
			for (String id : books.keySet()) {
				JSONObject b = new JSONObject();
				Book(id, b, pub);
				store.put(b);
			}
			pri.put("pid", reqPri.optString("pid")).put("books", store);
			break;
		case "110": // reportChapterStatus
		case "121": // submitRecords
		case "130": // uploadPayInfo: records only, nothing is paid
		case "148": // submitIntroduction
		case "150": // submitParams
			break;
		default:
			pub.put("status", "1").put("msg", "unknown call " + call);
		}
		byte[] body = new JSONObject().put("pub", pub).put("pri", pri).toString().getBytes(StandardCharsets.UTF_8);
		if (call.equals("110")) {
			// this answer is gzip data in the body itself, which the client unpacks
			Send(ex, "application/octet-stream", Gzip(body), false);
		} else {
			String accept = ex.getRequestHeaders().getFirst("Accept-Encoding");
			Send(ex, "application/json; charset=utf-8", body, accept != null && accept.contains("gzip"));
		}
	}

	private String NewUserId() {
		return String.valueOf(nextId.getAndIncrement());
	}

	/** Names the newer visen.conf when the client's lastModify is older. */
	private void ConfMark(HttpExchange ex, JSONObject reqPri, JSONObject pri) throws JSONException {
		String latest = data.getProperty("conf.lastmodify");
		String mine = reqPri.optString("lastModify");
		if (mine.compareTo(latest) < 0) {
			pri.put("lastModify", latest).put("fileName", "visen.conf").put("czip", "1")
					.put("downloadUrls", "http://" + Host(ex) + "/portal/conf/visen.conf");
		}
	}

	private boolean Book(String id, JSONObject into, JSONObject pub) throws JSONException {
		String[] b = books.get(id);
		if (b == null) {
			pub.put("status", "1").put("msg", "图书不存在");
			return false;
		}
		into.put("bookId", id).put("bookName", b[0]).put("author", b[1]);
		return true;
	}

	/** The chapters of ids (comma separated); VIP chapters come without content: nothing is paid for. */
	private JSONArray Chapters(String bookId, String ids) throws IOException, JSONException {
		JSONArray list = new JSONArray();
		List<String[]> all = chapters.get(bookId);
		if (all == null)
			return list;
		Set<String> wanted = new HashSet<String>();
		for (String id : ids.split(","))
			wanted.add(id.trim());
		for (String[] c : all) {
			if (wanted.contains(c[0])) {
				boolean vip = c.length > 2 && "1".equals(c[2]);
				list.put(new JSONObject().put("chapterId", c[0]).put("chapterName", c[1])
						.put("content", vip ? "" : Text("books/" + bookId + "/" + c[0] + ".txt")));
			}
		}
		return list;
	}

	/** The code of the last captcha picture handed out, as a person reads it off the picture. */
	public static String LastCaptcha() {
		return lastCaptcha;
	}

	/** The names of the files posted to /portal/asg/upload so far, oldest first. */
	public static List<String> Uploads() {
		synchronized (uploads) {
			return new ArrayList<String>(uploads);
		}
	}

	private void Upload(HttpExchange ex) throws IOException {
		byte[] body = Bytes(ex.getRequestBody());
		int size = body.length;
		Matcher m = Pattern.compile("filename=\"([^\"]*)\"").matcher(new String(body, StandardCharsets.ISO_8859_1));
		if (m.find()) {
			synchronized (uploads) {
				uploads.add(m.group(1));
			}
		}
		Send(ex, "application/json; charset=utf-8",
				("{\"pub\":{\"status\":\"0\"},\"pri\":{\"size\":" + size + "}}").getBytes(StandardCharsets.UTF_8), false);
	}

	// ---- the carrier WAP site

	private void Wap(HttpExchange ex, String page, Map<String, String> p) throws IOException {
		String base = "http://" + Host(ex) + "/portal/wap/";
		String nid = p.get("nid") == null ? "" : p.get("nid");
		String month = data.getProperty("month." + nid + ".name");
		switch (page) {
		case "month":
			if (month == null) {
				Page(ex, "内容不存在", "<p>您访问的书包不存在</p>");
			} else {
				Page(ex, "包月详情", "<p class=desc>《" + month + "》" + data.getProperty("month." + nid + ".fee") + "，包含："
						+ MonthBooks(nid) + "</p>\n<a class=confirm href=" + base + "monthpay?nid=" + nid
						+ ">确认订购</a>\n<a class=cancel href=" + base + "month?nid=" + nid + "&amp;cancel=1>取消</a>");
			}
			break;
		case "monthpay":
			if (month == null)
				Page(ex, "内容不存在", "<p>您访问的书包不存在</p>");
			else
				Page(ex, "包月订购", "<p>订购《" + month + "》，资费" + data.getProperty("month." + nid + ".fee") + "</p>\n<a class=pay href="
						+ base + "monthpay/confirm?nid=" + nid + ">确认支付</a>");
			break;
		case "monthpay/confirm":
			// billing stand-in: the account never has money
			Page(ex, "充值", "<p class=tips>" + data.getProperty("balance.empty") + "</p>\n<a href=" + base + "recharge>去充值</a>");
			break;
		case "recharge/sms":
			String msisdn = p.get("msisdn") == null ? "" : p.get("msisdn");
			if (!msisdn.matches("1\\d{10}"))
				Page(ex, "充值提示", "<p class=tips>请输入正确的手机号码</p>");
			else
				Page(ex, "充值提示", "<p class=tips>验证码已发送至" + msisdn.substring(0, 3) + "****" + msisdn.substring(7) + "，请查收</p>");
			break;
		case "recharge/ensure":
			if (p.get("pcode") == null || p.get("pcode").length() == 0)
				Page(ex, "充值提示", "<p class=tips>请输入短信验证码</p>");
			else
				Page(ex, "充值处理中", "<p>正在处理您的充值请求</p>\n<a class=query href=" + base + "recharge/result?order="
						+ nextId.getAndIncrement() + ">查询充值结果</a>");
			break;
		case "recharge/result":
			// billing stand-in: every recharge fails for lack of money
			Page(ex, "充值结果", "<p class=result>" + data.getProperty("recharge.fail") + "</p>");
			break;
		case "regist":
			Session(ex);
			Page(ex, "注册", "<form method=post action=" + base + "regist/commit>用户名 <input name=uname> 密码 <input name=passwd type=password>"
					+ " 验证码 <input name=verifyNum> <img src=" + base + "regist/vc></form>");
			break;
		case "regist/vc":
			String code = String.format("%04d", random.nextInt(10000));
			captchas.put(Session(ex), code);
			lastCaptcha = code;
			Send(ex, "image/png", Captcha(code), false);
			break;
		case "regist/commit":
			String[] result = Register(ex, p);
			Page(ex, result[0], result[1]);
			break;
		default:
			Fail(ex, 404);
		}
	}

	private String MonthBooks(String nid) {
		StringBuilder sb = new StringBuilder();
		for (String id : data.getProperty("month." + nid + ".books", "").split(",")) {
			String[] b = books.get(id.trim());
			if (b != null)
				sb.append(sb.length() > 0 ? "、" : "").append("《").append(b[0]).append("》");
		}
		return sb.toString();
	}

	/** Checks the form of a registration; answers the title and the body of the result page. */
	private String[] Register(HttpExchange ex, Map<String, String> p) {
		String uname = p.get("uname") == null ? "" : p.get("uname");
		String pwd = p.get("passwd") == null ? "" : p.get("passwd");
		String code = captchas.remove(Session(ex));
		String err = null;
		if (code == null || !code.equals(p.get("verifyNum")))
			err = "验证码错误";
		else if (!uname.matches("[A-Za-z][A-Za-z0-9_]{3,19}"))
			err = "用户名格式有误";
		else if (!pwd.matches("\\S{6,16}"))
			err = "密码格式有误";
		else if (!users.add(uname))
			err = "用户名已被注册";
		if (err != null)
			return new String[] {"注册失败", "<p class=err>" + err + "</p>"};
		return new String[] {"注册成功", "<p>注册成功，请牢记您的用户名 " + uname + "</p>"};
	}

	/** The session id the client sent, or a new one set as a cookie. */
	private String Session(HttpExchange ex) {
		String cookies = ex.getRequestHeaders().getFirst("Cookie");
		if (cookies != null) {
			for (String c : cookies.split(";")) {
				String[] kv = c.trim().split("=", 2);
				if (kv.length == 2 && kv[0].equals(SESSION))
					return kv[1];
			}
		}
		String id = UUID.randomUUID().toString().replace("-", "");
		ex.getResponseHeaders().add("Set-Cookie", SESSION + "=" + id + "; Path=/portal/wap/");
		return id;
	}

	private static byte[] Captcha(String code) throws IOException {
		BufferedImage img = new BufferedImage(16 * code.length() + 8, 30, BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < img.getHeight(); y++)
			for (int x = 0; x < img.getWidth(); x++)
				img.setRGB(x, y, 0xF0F0F0);
		for (int i = 0; i < code.length(); i++) {
			int seg = DIGITS[code.charAt(i) - '0'], x = 6 + 16 * i;
			int[][] bars = {{x + 1, 4, 8, 2}, {x + 9, 5, 2, 9}, {x + 9, 15, 2, 9}, {x + 1, 23, 8, 2}, {x, 15, 2, 9}, {x, 5, 2, 9},
					{x + 1, 14, 8, 2}};
			for (int s = 0; s < 7; s++) {
				if ((seg & (1 << s)) == 0)
					continue;
				for (int dy = 0; dy < bars[s][3]; dy++)
					for (int dx = 0; dx < bars[s][2]; dx++)
						img.setRGB(bars[s][0] + dx, bars[s][1] + dy, 0x2050A0);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}

	private void Page(HttpExchange ex, String title, String body) throws IOException {
		String html = "<html><head><title>" + title + "</title></head><body>\n" + body + "\n</body></html>";
		Send(ex, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8), false);
	}

	// ---- plumbing

	private static String Host(HttpExchange ex) {
		String host = ex.getRequestHeaders().getFirst("Host");
		return host != null ? host : ex.getLocalAddress().getHostString() + ":" + ex.getLocalAddress().getPort();
	}

	private static Map<String, String> Params(HttpExchange ex) throws IOException {
		Map<String, String> p = new HashMap<String, String>();
		Decode(ex.getRequestURI().getRawQuery(), p);
		if ("POST".equals(ex.getRequestMethod()))
			Decode(new String(Bytes(ex.getRequestBody()), StandardCharsets.UTF_8), p);
		return p;
	}

	private static void Decode(String s, Map<String, String> into) throws UnsupportedEncodingException {
		if (s == null || s.length() == 0)
			return;
		for (String pair : s.split("&")) {
			String[] kv = pair.split("=", 2);
			into.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
		}
	}

	private static InputStream Open(String name) throws IOException {
		InputStream in = PortalStub.class.getClassLoader().getResourceAsStream(RES + name);
		if (in == null)
			throw new IOException("missing " + RES + name);
		return in;
	}

	private static String Text(String name) throws IOException {
		return new String(Bytes(Open(name)), StandardCharsets.UTF_8).replace("\r", "");
	}

	private static byte[] Bytes(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) != -1)
			out.write(buf, 0, n);
		in.close();
		return out.toByteArray();
	}

	private static byte[] Gzip(byte[] body) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		GZIPOutputStream gz = new GZIPOutputStream(out);
		gz.write(body);
		gz.close();
		return out.toByteArray();
	}

	private static void Send(HttpExchange ex, String type, byte[] body, boolean gzip) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		if (gzip) {
			body = Gzip(body);
			ex.getResponseHeaders().set("Content-Encoding", "gzip");
		}
		ex.sendResponseHeaders(200, body.length);
		OutputStream os = ex.getResponseBody();
		os.write(body);
		os.close();
	}

	private static void Fail(HttpExchange ex, int code) throws IOException {
		ex.sendResponseHeaders(code, -1);
	}
}
