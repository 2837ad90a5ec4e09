package com.iss.net;

import com.iss.net.http.HttpException;
import com.iss.net.http.HttpResponse;
import com.iss.net.http.RequestParams;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.zip.GZIPInputStream;

/**
 * 基于 HttpURLConnection 的表单 POST 客户端
 */
public class HttpClient {
	/**
	 * 15000 ms, applied separately to connect and to each read.
	 */
	private static final int TIMEOUT = 15 * 1000;

	public RequestParams newParams() {
		return new RequestParams();
	}

	public HttpResponse post(String url, RequestParams params) throws HttpException {
		HttpURLConnection conn = null;
		try {
			// Encoding the body before opening the connection means a bad param fails before any
			// network use.
			byte[] form = params.formBody().getBytes("UTF-8");
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			// Set before applyHeaders, so a header param named Content-Type replaces it. All
			// headers must be set before getOutputStream connects.
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
			params.applyHeaders(conn);
			OutputStream os = conn.getOutputStream();
			os.write(form);
			os.close();

			int code = conn.getResponseCode();
			// Any code other than 200, including other 2xx, fails with no cause.
			if (code != HttpURLConnection.HTTP_OK) {
				throw new HttpException("http " + code + " " + url, null);
			}
			InputStream in = conn.getInputStream();
			// Decompresses only when the response declares gzip encoding.
			if ("gzip".equalsIgnoreCase(conn.getContentEncoding())) {
				in = new GZIPInputStream(in);
			}
			// The whole body is held in memory.
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			in.close();

			// Header lookup ignores case. Entries with a null key, which holds the status line,
			// are skipped; a case-insensitive TreeMap cannot take null keys.
			Map<String, List<String>> headers = new TreeMap<String, List<String>>(String.CASE_INSENSITIVE_ORDER);
			for (Map.Entry<String, List<String>> e : conn.getHeaderFields().entrySet()) {
				if (e.getKey() != null) {
					headers.put(e.getKey(), e.getValue());
				}
			}
			return new HttpResponse(out.toByteArray(), headers);
		} catch (IOException e) {
			// An HttpException from the status check is not an IOException, so it passes through
			// unwrapped.
			throw new HttpException("post " + url, e);
		} finally {
			if (conn != null) {
				// Runs on success and on every failure.
				conn.disconnect();
			}
		}
	}
}
