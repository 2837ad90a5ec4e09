package com.iss.net.http;

/**
 * 请求失败
 */
public class RequestException extends Exception {

	/**
	 * Base type; catching it covers every request failure.
	 */
	public RequestException(String msg, Throwable cause) {
		super(msg, cause);
	}
}
