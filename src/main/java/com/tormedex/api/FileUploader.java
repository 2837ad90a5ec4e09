/*
 * Sends a single file to an HTTP endpoint as a multipart/form-data POST. uploadAsync checks the
 * file and the target, then compresses the file into a sibling archive. It hands that archive to a
 * background task on a shared single-thread executor, so queued uploads run one after another in
 * the order they were submitted. postFile writes the multipart body by hand around a random
 * boundary and returns the response text only on HTTP 200.
 */
package com.tormedex.api;

import android.text.TextUtils;

import com.tormedex.util.Logger;
import com.tormedex.util.ZipUtils2;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * 文件上传
 *
 */
public class FileUploader {
	public static void uploadAsync(File f, String action) {
		try {
			// A missing file or an empty target ends the call silently, and nothing is zipped or
			// queued.
			if (f == null || !f.exists() || TextUtils.isEmpty(action))
				return;
			List fs = new ArrayList();
			fs.add(f);
			File zip = new File(f.getAbsolutePath() + ".zip");
			ZipUtils2.zipFiles(fs, zip);
			// Only an archive that exists after compression is queued, and the log line records
			// the original and compressed lengths.
			if (zip.exists()) {
				Logger.info("upload file " + f + "(" + f.length() + "/" + zip.length() + ") to " + action);
				executor.execute(new UploadTask(zip, action));
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	/**
	 * There is one worker thread for the whole process, so queued uploads never overlap.
	 */
	private static final Executor executor = Executors.newSingleThreadExecutor();
	/**
	 * Returns null for a null file, a non-200 status, a malformed URL or any I/O failure; the last
	 * two are only printed.
	 */
	public static String postFile(File file, String action) {
		String result = null;
		// A fresh random UUID per request serves as the multipart boundary, so it is unlikely to
		// appear inside the file bytes.
		String BOUNDARY = UUID.randomUUID().toString();
		try {
			URL url = new URL(action);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setReadTimeout(10 * 1000);
			conn.setConnectTimeout(10 * 1000);
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestMethod("POST");
			String charset = "utf-8";
			conn.setRequestProperty("Charset", charset);
			conn.setRequestProperty("connection", "keep-alive");
			conn.setRequestProperty("Content-Type", "multipart/form-data" + ";boundary=" + BOUNDARY);
			// With a null file, no body is written and the response code is never read, so null is
			// returned.
			if (file != null) {
				DataOutputStream png_dos = new DataOutputStream(conn.getOutputStream());
				// The part header is "--" plus the boundary, a Content-Disposition naming the form
				// field file and the file's own name, and a Content-Type line. An empty line then
				// separates these headers from the raw bytes.
				StringBuffer sb = new StringBuffer();
				sb.append(PREFIX);
				sb.append(BOUNDARY);
				sb.append(LINE_END);
				sb.append("Content-Disposition: form-data; name=\"file\"; filename=\"").append(file.getName())
						.append('\"').append(LINE_END);
				sb.append("Content-Type: application/octet-stream; charset=")
						.append(charset)
						.append(LINE_END);
				sb.append(LINE_END);
				png_dos.write(sb.toString().getBytes());
				InputStream is = new FileInputStream(file);
				byte[] bytes = new byte[1024];
				int len = 0;
				// Streams the file in 1024-byte chunks, writing only the len bytes that each read
				// filled.
				while ((len = is.read(bytes)) != -1) {
					png_dos.write(bytes, 0, len);
				}
				is.close();
				// CRLF ends the part, then "--" plus the boundary plus "--" plus CRLF marks the
				// end of the whole multipart body.
				png_dos.write(LINE_END.getBytes());
				byte[] end_data = (PREFIX + BOUNDARY + PREFIX + LINE_END).getBytes();
				png_dos.write(end_data);
				png_dos.flush();
				// Asking for the response code completes the request and waits for the server's
				// status line.
				int res = conn.getResponseCode();
				Logger.error("MelroroUpload", "response code:" + res);
				if (res == HttpURLConnection.HTTP_OK) {
					Logger.error("MelroroUpload", "request success");
					InputStream input = conn.getInputStream();
					StringBuffer sb1 = new StringBuffer();
					int ss;
					// Each response byte is appended as one char until the stream ends.
					while ((ss = input.read()) != -1) {
						sb1.append((char) ss);
					}
					result = sb1.toString();
					Logger.error("MelroroUpload", "result : " + result);
				} else {
					Logger.error("MelroroUpload", "request error");
				}
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return result;
	}
	private final static String LINE_END = "\r\n";
	private final static String PREFIX = "--";
}
