package com.iss.net.http;

/**
 * 表单参数
 */
public class FormParam {
	/**
	 * Package-private; only RequestParams reads these fields.
	 */
	final String name;
	final String value;

	public FormParam(String name, String value) {
		this.name = name;
		// A null value is sent as an empty value.
		this.value = value;
	}
}
