package com.dalreren.net;

import android.content.Context;

import com.dalreren.utils.PayLog;

import java.io.IOException;
import java.net.URL;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.client.LaxRedirectStrategy;
import org.apache.http.util.EntityUtils;

/**
 * 访问页面的客户端：Cookie 保存在 PersistentCookieStore 中，可带 Referer；保留最后一次返回的页面
 */
public class HttpRequest {
	private static final int TIMEOUT = 20 * 1000;

	private final String logTag;
	private String pageContent;

	public HttpRequest(String logTag) {
		this.logTag = logTag;
	}

	/**
	 * 发出请求并返回响应（调用者负责关闭 client）；地址不合法时抛出 MalformedURLException
	 */
	static CloseableHttpResponse execute(CloseableHttpClient client, String url, HttpMethod method,
			List<NameValuePair> params, boolean noCache, String referer) throws IOException {
		new URL(url);
		HttpRequestBase req;
		if (method == HttpMethod.POST) {
			HttpPost post = new HttpPost(url);
			if (params != null) {
				post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			}
			req = post;
		} else {
			if (params != null && !params.isEmpty()) {
				url += (url.indexOf('?') < 0 ? "?" : "&") + URLEncodedUtils.format(params, "UTF-8");
			}
			req = new HttpGet(url);
		}
		if (referer != null && referer.length() > 0) {
			req.setHeader("Referer", referer);
		}
		if (noCache) {
			req.setHeader("Cache-Control", "no-cache");
		}
		CloseableHttpResponse response = client.execute(req);
		int code = response.getStatusLine().getStatusCode();
		if (code != 200) {
			response.close();
			throw new IOException("http " + code + " " + url);
		}
		return response;
	}

	static CloseableHttpClient newClient(Context context) {
		RequestConfig config = RequestConfig.custom().setConnectTimeout(TIMEOUT).setSocketTimeout(TIMEOUT).build();
		return HttpClients.custom().setDefaultRequestConfig(config)
				.setDefaultCookieStore(PersistentCookieStore.getInstance(context))
				.setRedirectStrategy(new LaxRedirectStrategy()).build();
	}

	public void request(Context context, String url, HttpMethod method, List<NameValuePair> params,
			boolean noCache, String referer) throws IOException {
		CloseableHttpClient client = newClient(context);
		try {
			CloseableHttpResponse response = execute(client, url, method, params, noCache, referer);
			try {
				HttpEntity entity = response.getEntity();
				pageContent = entity == null ? "" : EntityUtils.toString(entity, "UTF-8");
			} finally {
				response.close();
			}
			PayLog.d(logTag, method + " " + url + " -> " + pageContent.length());
		} finally {
			client.close();
		}
	}

	public void send(Context context, String url, HttpMethod method, List<NameValuePair> params,
			boolean noCache, String referer) throws IOException {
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
