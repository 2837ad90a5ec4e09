package com.iss.net.http;

/**
 * 请求头参数
 */
public class HeaderParam {
	/**
	 * Package-private; only RequestParams reads these fields.
	 */
	final String name;
	final String value;

	public HeaderParam(String name, String value) {
		this.name = name;
		// A later header with the same name replaces this one.
		this.value = value;
	}
}
