package com.dalreren.net;

import android.content.Context;

import com.dalreren.utils.PayLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.cookie.Cookie;
import org.apache.http.cookie.CookieOrigin;
import org.apache.http.cookie.CookieSpec;
import org.apache.http.cookie.MalformedCookieException;
import org.apache.http.impl.cookie.DefaultCookieSpec;
import org.apache.http.message.BasicHeader;

/**
 * 访问页面的客户端：Cookie 保存在 PersistentCookieStore 中，可带 Referer；保留最后一次返回的页面
 */
public class HttpRequest {
	/**
	 * In milliseconds. It applies separately to connecting and to each read.
	 */
	private static final int TIMEOUT = 20 * 1000;
	/**
	 * At most 5 redirects are followed, i.e. 6 requests, before giving up.
	 */
	private static final int MAX_REDIRECTS = 5;

	private final String logTag;
	private String pageContent;

	public HttpRequest(String logTag) {
		this.logTag = logTag;
	}

	/**
	 * 发出请求（跟随重定向，context 不为 null 时收发 Cookie），返回状态为 200 的连接，由调用者读取并断开；
	 * 地址不合法时抛出 MalformedURLException
	 */
	static HttpURLConnection connect(Context context, String url, HttpMethod method, List<NameValuePair> params,
			boolean noCache, String referer) throws IOException {
		String body = null;
		if (params != null && !params.isEmpty()) {
			String form = URLEncodedUtils.format(params, "UTF-8");
			if (method == HttpMethod.POST) {
				body = form;
			} else {
				// An existing query is extended with "&". For example, "a?x=1" plus k=v gives
				// "a?x=1&k=v".
				url += (url.indexOf('?') < 0 ? "?" : "&") + form;
			}
		} else if (method == HttpMethod.POST) {
			// An empty body still marks the request as POST, since only body != null switches the
			// method.
			body = "";
		}
		PersistentCookieStore store = context == null ? null : PersistentCookieStore.getInstance(context);
		CookieSpec spec = new DefaultCookieSpec();
		for (int i = 0; i <= MAX_REDIRECTS; i++) {
			URL u = new URL(url);
			// The origin is rebuilt for every hop, so cookies are matched and stored for the host
			// and path actually requested. An empty path counts as "/".
			CookieOrigin origin = new CookieOrigin(u.getHost(), u.getPort() < 0 ? u.getDefaultPort() : u.getPort(),
					u.getPath().length() == 0 ? "/" : u.getPath(), "https".equals(u.getProtocol()));
			HttpURLConnection conn = (HttpURLConnection) u.openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			// Redirects are followed by hand so that Set-Cookie from each 3xx response is stored
			// and the next hop carries matching cookies.
			conn.setInstanceFollowRedirects(false);
			if (referer != null && referer.length() > 0) {
				conn.setRequestProperty("Referer", referer);
			}
			if (noCache) {
				conn.setRequestProperty("Cache-Control", "no-cache");
			}
			if (store != null) {
				List<Cookie> matched = new ArrayList<Cookie>();
				for (Cookie c : (List<Cookie>) store.getCookies()) {
					// Expired cookies are left out, as are those whose domain, path or secure flag
					// doesn't fit this hop.
					if (!c.isExpired(new Date()) && spec.match(c, origin)) {
						matched.add(c);
					}
				}
				if (!matched.isEmpty()) {
					for (Header h : spec.formatCookies(matched)) {
						conn.setRequestProperty(h.getName(), h.getValue());
					}
				}
			}
			if (body != null) {
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				OutputStream out = conn.getOutputStream();
				out.write(body.getBytes("UTF-8"));
				out.close();
			}
			// getResponseCode sends the request, so headers and the body must be set before it.
			int code = conn.getResponseCode();
			if (store != null) {
				for (Map.Entry<String, List<String>> e : conn.getHeaderFields().entrySet()) {
					if (!"Set-Cookie".equalsIgnoreCase(e.getKey())) {
						continue;
					}
					for (String value : e.getValue()) {
						try {
							for (Cookie c : spec.parse(new BasicHeader("Set-Cookie", value), origin)) {
								// A cookie that fails validation throws and is skipped. Any later
								// cookies from the same header value are skipped with it.
								spec.validate(c, origin);
								store.addCookie(c);
							}
						} catch (MalformedCookieException ignored) {
							PayLog.d("HttpRequest", "bad cookie " + value);
						}
					}
				}
			}
			// Only 200 counts as success. Other 2xx codes fall through and throw, since they are
			// not 3xx.
			if (code == HttpURLConnection.HTTP_OK) {
				return conn;
			}
			String location = conn.getHeaderField("Location");
			conn.disconnect();
			// A non-3xx code, or a 3xx without Location, ends with an IOException carrying the
			// code and URL.
			if (code / 100 != 3 || location == null) {
				throw new IOException("http " + code + " " + url);
			}
			// A relative Location is resolved against the URL just requested.
			url = new URL(u, location).toString();
			// Only 307 and 308 keep the POST body. Other redirects continue as a GET.
			if (code != 307 && code != 308) {
				body = null;
			}
			// The next hop sends the redirecting URL as its Referer.
			referer = u.toString();
		}
		throw new IOException("too many redirects " + url);
	}

	public void request(Context context, String url, HttpMethod method, List<NameValuePair> params,
			boolean noCache, String referer) throws IOException {
		HttpURLConnection conn = connect(context, url, method, params, noCache, referer);
		try {
			String charset = "UTF-8";
			String type = conn.getContentType();
			if (type != null && type.toLowerCase().contains("charset=")) {
				// The charset is everything after "charset=". For example, text/html;
				// charset="GBK" gives GBK. Without it the default is UTF-8.
				charset = type.substring(type.toLowerCase().indexOf("charset=") + 8).replace("\"", "").trim();
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream data = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1) {
				data.write(buf, 0, n);
			}
			in.close();
			// pageContent is assigned only after a full read, so a failed request keeps the
			// previous page.
			pageContent = data.toString(charset);
		} finally {
			conn.disconnect();
		}
		PayLog.d(logTag, method + " " + url + " -> " + pageContent.length());
	}

	public void send(Context context, String url, HttpMethod method, List<NameValuePair> params,
			boolean noCache, String referer) throws IOException {
		// Same as request. getResult, getResponse and getPageContent all return the last page.
		request(context, url, method, params, noCache, referer);
	}

	public String getResult() {
		return pageContent;
	}

	public String getResponse() {
		return pageContent;
	}

	public String getPageContent() {
		return pageContent;
	}

	public void setPageContent(String pageContent) {
		this.pageContent = pageContent;
	}
}
