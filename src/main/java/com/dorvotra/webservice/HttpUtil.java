/*
 * Static HTTP helpers that build query strings, send GET and form POST requests with the Apache
 * client, open HttpURLConnection objects (through an HTTP proxy when isCMWap is set) and create
 * SOAP transports using defaultTimeout. Failures are mostly caught inside each method and reported
 * as an empty string or null rather than thrown. A response body is returned only for an HTTP 200
 * reply.
 */
package com.dorvotra.webservice;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class HttpUtil {

	/**
	 * 超时毫秒数
	 */
	public static int defaultTimeout = 5000;
	/**
	 * 是否为CMWAP网络
	 */
	public static boolean isCMWap = false;

	/**
	 * Builds url?k1=v1&k2=v2 with each value URL-encoded in charset. For example, {a:"x y"} with
	 * UTF-8 gives url?a=x+y. Encoding errors are thrown to the caller, while request failures are
	 * caught below and become an empty string.
	 */
	public static String SendGet(String strUrl, Map<String, String> params,
			String charset) throws Exception {
		StringBuilder url = new StringBuilder();
		url.append(strUrl);
		if (params != null && !params.isEmpty()) {
			url.append("?");
			for (String key : params.keySet()) {
				url.append(key).append('=')
						.append(URLEncoder.encode(params.get(key), charset))
						.append('&');
			}
			// 删除最后的一个"&"
			url.deleteCharAt(url.length() - 1);
		}
		HttpGet method = new HttpGet(url.toString());
		try {
			HttpClient client = new DefaultHttpClient();
			HttpResponse response = client.execute(method);
			// Any status other than 200, including other 2xx codes, falls through to the
			// empty-string return.
			if (response.getStatusLine().getStatusCode() == HttpURLConnection.HTTP_OK) {
				return EntityUtils.toString(response.getEntity());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	public static String PostData(String url, List<NameValuePair> params) {
		String jsonStr = "";
		try {
			HttpPost request = new HttpPost(url);
			// Parameters are sent as a UTF-8 urlencoded form body. Any request error leaves the
			// empty default.
			request.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
			HttpClient client = new DefaultHttpClient();
			HttpResponse response = client.execute(request);
			if (response.getStatusLine().getStatusCode() == HttpURLConnection.HTTP_OK) {
				jsonStr = EntityUtils.toString(response.getEntity());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsonStr;
	}

	public static ExtentHttpTransport getHttpTransportSE(Context ctx, String url) {
		// ctx plays no part in the result. The timeout is read from defaultTimeout at each call,
		// so changing that field only affects transports created afterwards.
		return new ExtentHttpTransport(url, defaultTimeout);
	}

	public static HttpURLConnection getHttpURLConnection(String url, int timeOut) {
		HttpURLConnection connect = null;
		// If opening the proxied connection fails, this branch returns null without logging,
		// whereas the direct branch prints the stack trace first.
		if (isCMWap) {
			Proxy proxy = new Proxy(Proxy.Type.HTTP,
					new InetSocketAddress("10.0.0.172", 80));
			try {
				connect = (HttpURLConnection) new URL(url).openConnection(proxy);
			} catch (Exception e) {

				return connect;
			}
			// Only the connect timeout is set; the read timeout stays at the connection default.
			connect.setConnectTimeout(timeOut);
		} else {
			try {
				connect = (HttpURLConnection) new URL(url).openConnection();
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
			connect.setConnectTimeout(timeOut);
		}
		return connect;
	}

	private static String changeInputString(InputStream inputStream) {
		String jsonString = "";
		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		byte[] data = new byte[1024];
		int len = 0;
		try {
			// Copies the stream in 1024-byte chunks until read returns -1, then decodes with the
			// platform default charset. On a read error the partial data is dropped and an empty
			// string is returned.
			while ((len = inputStream.read(data)) != -1) {
				outputStream.write(data, 0, len);
			}
			jsonString = new String(outputStream.toByteArray());
		} catch (Exception e) {
			e.printStackTrace();
		}

		return jsonString;
	}

	public static String getJsonContent(String url) {
		String jsonString = "";
		try {
			HttpURLConnection connect = (HttpURLConnection) new URL(url)
					.openConnection();
			// A fixed 3-second connect timeout applies here, independent of defaultTimeout.
			// Non-200 replies and failures give an empty string.
			connect.setConnectTimeout(3000);
			connect.setRequestMethod("GET");
			connect.setDoInput(true);
			int response = connect.getResponseCode();
			if (response == HttpURLConnection.HTTP_OK) {
				InputStream inputStream = connect.getInputStream();
				jsonString = changeInputString(inputStream);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return jsonString;
	}

	/**
	 * Builds the same query string as SendGet without sending it. Any encoding failure yields an
	 * empty string instead of throwing.
	 */
	public static String GetGetUrl(String baseUrl, Map<String, String> params,
			String charset) {
		StringBuilder url = new StringBuilder();
		try {
			url.append(baseUrl);
			if (params != null && !params.isEmpty()) {
				url.append("?");
				for (String key : params.keySet()) {

					url.append(key)
							.append('=')
							.append(URLEncoder.encode(params.get(key), charset))
							.append('&');
				}
				// 删除最后的一个"&"
				url.deleteCharAt(url.length() - 1);
			}
		} catch (Exception e) {
			url = new StringBuilder();
		}
		return url.toString();
	}

}
