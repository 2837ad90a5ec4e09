package com.iss.net.http;

import java.util.List;
import java.util.Map;

/**
 * 服务端的返回：内容与响应头（响应头名不区分大小写）
 */
public class HttpResponse {
	private final byte[] body;
	private final Map<String, List<String>> headers;

	/**
	 * Headers are built by HttpClient with case-insensitive lookup.
	 */
	public HttpResponse(byte[] body, Map<String, List<String>> headers) {
		this.body = body;
		this.headers = headers;
	}

	/**
	 * Returns the stored array itself; changes to it are seen by every holder.
	 */
	public byte[] getBody() {
		return body;
	}

	public Map<String, List<String>> getHeaders() {
		return headers;
	}
}
