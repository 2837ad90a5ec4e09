package com.iss.net.http;

import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * 一次请求的表单参数与请求头
 */
public class RequestParams {
	/**
	 * Both lists keep insertion order and allow duplicates.
	 */
	private final List<FormParam> forms = new ArrayList<FormParam>();
	private final List<HeaderParam> headers = new ArrayList<HeaderParam>();

	public void add(FormParam param) {
		forms.add(param);
	}

	public void add(HeaderParam param) {
		headers.add(param);
	}

	/**
	 * 把请求头写入连接
	 */
	public void applyHeaders(HttpURLConnection conn) {
		// setRequestProperty replaces, so for a repeated name only the last value is sent.
		for (HeaderParam h : headers) {
			conn.setRequestProperty(h.name, h.value);
		}
	}

	/**
	 * application/x-www-form-urlencoded 形式的表单内容
	 */
	public String formBody() throws UnsupportedEncodingException {
		StringBuilder sb = new StringBuilder();
		for (FormParam f : forms) {
			// The separator goes before every pair except the first. With no params the body is
			// "".
			if (sb.length() > 0) {
				sb.append('&');
			}
			// Name and value are UTF-8 URL-encoded, and a null value becomes "". E.g. a="x y",
			// b=null gives "a=x+y&b=".
			sb.append(URLEncoder.encode(f.name, "UTF-8")).append('=')
					.append(URLEncoder.encode(f.value == null ? "" : f.value, "UTF-8"));
		}
		return sb.toString();
	}
}
