package com.dalreren.net;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;

/**
 * 把地址的内容下载到本地文件
 */
public class FileDownloader {

	/**
	 * 不带 Cookie 下载；成功写入文件时返回 true
	 */
	public static boolean download(String url, String destPath) throws ClientProtocolException, IOException {
		CloseableHttpClient client = HttpClients.createDefault();
		try {
			return save(HttpRequest.execute(client, url, HttpMethod.GET, null, false, null), destPath);
		} finally {
			client.close();
		}
	}

	/**
	 * 与 HttpRequest 共用 Cookie 下载（如验证码图片）；成功写入文件时返回 true
	 */
	public boolean download(Context context, String url, HttpMethod method, List<NameValuePair> params,
			String localPath, String referer) throws IOException {
		CloseableHttpClient client = HttpRequest.newClient(context);
		try {
			return save(HttpRequest.execute(client, url, method, params, false, referer), localPath);
		} finally {
			client.close();
		}
	}

	private static boolean save(CloseableHttpResponse response, String destPath) throws IOException {
		try {
			HttpEntity entity = response.getEntity();
			if (entity == null) {
				return false;
			}
			File dest = new File(destPath);
			File parent = dest.getParentFile();
			if (parent != null && !parent.exists()) {
				parent.mkdirs();
			}
			InputStream in = entity.getContent();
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
			return true;
		} finally {
			response.close();
		}
	}
}
