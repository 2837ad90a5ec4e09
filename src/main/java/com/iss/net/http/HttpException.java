package com.iss.net.http;

/**
 * 网络请求失败（连接、读写或非 200 返回）
 */
public class HttpException extends RequestException {

	/**
	 * cause is null for a non-200 status and the IOException for I/O failures.
	 */
	public HttpException(String msg, Throwable cause) {
		super(msg, cause);
	}
}
