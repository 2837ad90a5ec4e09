package com.dalreren.net;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;

/**
 * 把地址的内容下载到本地文件
 */
public class FileDownloader {

	/**
	 * 不带 Cookie 下载；成功写入文件时返回 true
	 */
	public static boolean download(String url, String destPath) throws ClientProtocolException, IOException {
		// The context is null, so no cookies are sent or stored.
		return save(HttpRequest.connect(null, url, HttpMethod.GET, null, false, null), destPath);
	}

	/**
	 * 与 HttpRequest 共用 Cookie 下载（如验证码图片）；成功写入文件时返回 true
	 */
	public boolean download(Context context, String url, HttpMethod method, List<NameValuePair> params,
			String localPath, String referer) throws IOException {
		return save(HttpRequest.connect(context, url, method, params, false, referer), localPath);
	}

	private static boolean save(HttpURLConnection conn, String destPath) throws IOException {
		try {
			File dest = new File(destPath);
			File parent = dest.getParentFile();
			if (parent != null && !parent.exists()) {
				// The mkdirs result is not checked. A failure surfaces as an IOException from
				// FileOutputStream.
				parent.mkdirs();
			}
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(dest);
			try {
				byte[] buf = new byte[4096];
				int n;
				while ((n = in.read(buf)) != -1) {
					out.write(buf, 0, n);
				}
			} finally {
				out.close();
				in.close();
			}
			// Failures surface only as exceptions, so this method never returns false.
			return true;
		} finally {
			// Disconnect runs even when opening the file or copying fails.
			conn.disconnect();
		}
	}
}
