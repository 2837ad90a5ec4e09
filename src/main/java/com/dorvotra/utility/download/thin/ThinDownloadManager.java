package com.dorvotra.utility.download.thin;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

/**
 * 小型下载队列：请求按优先级(同优先级按加入顺序)在一个后台线程上逐个下载，
 * 队列空了线程就结束。进度、完成和失败都回调到主线程。
 */
public class ThinDownloadManager {

	/**
	 * Ids and sequence numbers are shared by all instances and start at 1, so a returned id is
	 * always positive.
	 */
	private static final AtomicInteger nextId = new AtomicInteger(1);
	private static final AtomicLong nextSequence = new AtomicLong(1);
	/**
	 * Connect timeout and read timeout, in milliseconds each.
	 */
	private static final int TIMEOUT = 20000;
	private static final int BUFFER_SIZE = 8192;

	/**
	 * A higher priority comes first, and ties go to the smaller sequence. 8 is only the initial
	 * capacity.
	 */
	private final PriorityBlockingQueue<DownloadRequest> queue = new PriorityBlockingQueue<DownloadRequest>(8,
			new Comparator<DownloadRequest>() {
				@Override
				public int compare(DownloadRequest a, DownloadRequest b) {
					if (a.getPriority() != b.getPriority()) {
						return b.getPriority().ordinal() - a.getPriority().ordinal();
					}
					return a.sequence < b.sequence ? -1 : (a.sequence == b.sequence ? 0 : 1);
				}
			});
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final List<DownloadRequest> running = new ArrayList<DownloadRequest>();
	/**
	 * Non-null while a dispatcher thread runs. It is guarded by this, together with queue and
	 * running, so add starts at most one thread.
	 */
	private Thread dispatcher = null;

	public ThinDownloadManager() {
	}

	/**
	 * 加入下载队列
	 *
	 * @return 下载编号(大于0)；请求没有下载地址或保存位置时不加入，返回-1
	 */
	public int add(DownloadRequest request) {
		// A rejected request gets no id and no callbacks.
		if (request == null || request.getUri() == null || request.getUri().getScheme() == null
				|| request.getDestinationURI() == null || request.getDestinationURI().getPath() == null) {
			return -1;
		}
		request.downloadId = nextId.getAndIncrement();
		request.sequence = nextSequence.getAndIncrement();
		// Clearing the flag lets a request that was cancelled earlier be added again.
		request.cancelled = false;
		synchronized (this) {
			queue.add(request);
			if (dispatcher == null) {
				dispatcher = new Thread(new Runnable() {
					@Override
					public void run() {
						Dispatch();
					}
				}, "ThinDownloadManager");
				dispatcher.start();
			}
		}
		return request.downloadId;
	}

	/**
	 * 取消队列中和正在下载的所有请求，被取消的请求不再回调，已写入的部分文件删除
	 */
	public void cancelAll() {
		synchronized (this) {
			for (DownloadRequest request : queue) {
				request.cancelled = true;
			}
			queue.clear();
			for (DownloadRequest request : running) {
				request.cancelled = true;
			}
		}
	}

	private void Dispatch() {
		while (true) {
			DownloadRequest request;
			synchronized (this) {
				// The empty poll and the clearing of dispatcher share one lock, so a request added
				// afterwards starts a new thread instead of waiting unserved.
				request = queue.poll();
				if (request == null) {
					dispatcher = null;
					return;
				}
				// Kept in running so cancelAll can still mark a request that has already left the
				// queue.
				running.add(request);
			}
			try {
				Execute(request);
			} finally {
				synchronized (this) {
					running.remove(request);
				}
			}
		}
	}

	/**
	 * attempt counts the retries made, so with retryAttempts 2 a download runs at most 3 times. A
	 * cancelled request ends with no callback, and its partial file is deleted.
	 */
	private void Execute(DownloadRequest request) {
		String filepath = request.getDestinationURI().getPath();
		int attempt = 0;
		while (true) {
			DownloadResult result = DownloadOnce(request, filepath);
			if (request.cancelled) {
				new File(filepath).delete();
				return;
			}
			if (result.success) {
				PostComplete(request, filepath);
				return;
			}
			// No partial file is left behind before the next retry or the failure callback.
			new File(filepath).delete();
			// 服务器明确拒绝(4xx)时不再重试
			boolean retryable = result.errorCode < 400 || result.errorCode >= 500;
			if (!retryable || attempt >= request.getRetryAttempts()) {
				PostFailed(request, filepath, result.errorCode, result.errorMessage);
				return;
			}
			attempt++;
			try {
				Thread.sleep(request.getRetryWaitInterval());
			} catch (InterruptedException e) {
				// An interrupted wait is reported as a failure with code -1.
				PostFailed(request, filepath, -1, "下载被中断");
				return;
			}
			// Cancelled during the wait: the file was already deleted, so stop without a callback.
			if (request.cancelled) {
				return;
			}
		}
	}

	private static class DownloadResult {
		boolean success = false;
		int errorCode = -1;
		String errorMessage = "";
	}

	/**
	 * Returns success only after the whole body is written. A cancel inside the read loop returns
	 * an unsuccessful result, and Execute then deletes the file.
	 */
	private DownloadResult DownloadOnce(DownloadRequest request, String filepath) {
		DownloadResult result = new DownloadResult();
		HttpURLConnection conn = null;
		InputStream in = null;
		OutputStream out = null;
		try {
			conn = (HttpURLConnection) new URL(request.getUri().toString()).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setInstanceFollowRedirects(true);
			int code = conn.getResponseCode();
			if (code < 200 || code >= 300) {
				result.errorCode = code;
				result.errorMessage = "服务器返回" + code;
				return result;
			}
			// -1 when the server sends no length. Progress then stays at 0 and the size check at
			// the end is skipped.
			long total = conn.getContentLength();
			File file = new File(filepath);
			File parent = file.getParentFile();
			if (parent != null && !parent.exists()) {
				parent.mkdirs();
			}
			in = conn.getInputStream();
			out = new FileOutputStream(file);
			byte[] buffer = new byte[BUFFER_SIZE];
			long downloaded = 0;
			int lastProgress = -1;
			int len;
			while ((len = in.read(buffer)) != -1) {
				if (request.cancelled) {
					return result;
				}
				out.write(buffer, 0, len);
				downloaded += len;
				// Example: 4096 of 8192 bytes gives 50. A post is made only when the percentage
				// changes, so at most 101 times per attempt.
				int progress = total > 0 ? (int) (downloaded * 100 / total) : 0;
				if (progress != lastProgress) {
					lastProgress = progress;
					PostProgress(request, filepath, total, downloaded, progress);
				}
			}
			out.flush();
			// Fewer bytes than announced is a failure with code -1, which can be retried.
			if (total > 0 && downloaded != total) {
				result.errorMessage = "下载的文件不完整";
				return result;
			}
			result.success = true;
		} catch (IOException e) {
			result.errorCode = -1;
			result.errorMessage = String.valueOf(e.getMessage());
		} catch (RuntimeException e) {
			// 地址无法解析等
			result.errorCode = -1;
			result.errorMessage = String.valueOf(e.getMessage());
		} finally {
			// Errors while closing are ignored and never change the result.
			try {
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
			}
			try {
				if (in != null) {
					in.close();
				}
			} catch (IOException e) {
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
		return result;
	}

	private void PostProgress(final DownloadRequest request, final String filepath, final long total, final long downloaded, final int progress) {
		final DownloadStatusListener listener = request.getDownloadListener();
		if (listener == null) {
			return;
		}
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				// Checked on the main thread at delivery time, so progress queued before a cancel
				// is dropped.
				if (!request.cancelled) {
					listener.onProgress(request.downloadId, filepath, total, downloaded, progress);
				}
			}
		});
	}

	private void PostComplete(final DownloadRequest request, final String filepath) {
		final DownloadStatusListener listener = request.getDownloadListener();
		if (listener == null) {
			return;
		}
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				// The destination path is passed as both filepath and localpath.
				listener.onDownloadComplete(request.downloadId, filepath, filepath);
			}
		});
	}

	private void PostFailed(final DownloadRequest request, final String filepath, final int errorCode, final String errorMessage) {
		final DownloadStatusListener listener = request.getDownloadListener();
		if (listener == null) {
			return;
		}
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				listener.onDownloadFailed(request.downloadId, filepath, errorCode, errorMessage);
			}
		});
	}
}
