package com.dorvotra.utility.download.thin;

import android.net.Uri;

/**
 * 一个下载请求：下载地址、保存位置、优先级、重试设置和回调
 */
public class DownloadRequest {

	/**
	 * 下载的优先级，高的先下载
	 */
	public enum Priority {
		/**
		 * Declaration order matters: the queue serves a higher ordinal first, so a constant added
		 * later outranks earlier ones.
		 */
		NORMAL, HIGH
	}

	private final Uri uri;
	private Uri destinationURI;
	private Priority priority = Priority.NORMAL;
	/**
	 * With 0, a failed download is reported at once without a retry.
	 */
	private int retryAttempts = 0;
	private long retryWaitInterval = 0;
	private DownloadStatusListener downloadListener;

	// 由ThinDownloadManager设置
	int downloadId;
	/**
	 * Set by add. Among requests of equal priority, the smaller sequence, meaning the earlier add,
	 * is served first.
	 */
	long sequence;
	/**
	 * volatile because cancelAll sets it on the caller's thread, while the download thread and
	 * main-thread callbacks read it.
	 */
	volatile boolean cancelled = false;

	public DownloadRequest(Uri uri) {
		this.uri = uri;
	}

	public DownloadRequest setDestinationURI(Uri destinationURI) {
		this.destinationURI = destinationURI;
		return this;
	}

	public DownloadRequest setPriority(Priority priority) {
		this.priority = priority;
		return this;
	}

	/**
	 * 失败后再试的次数
	 */
	public DownloadRequest setRetryAttempts(int retryAttempts) {
		this.retryAttempts = retryAttempts;
		return this;
	}

	/**
	 * 两次重试之间等待的毫秒数
	 */
	public DownloadRequest setRetryWaitInterval(long retryWaitInterval) {
		this.retryWaitInterval = retryWaitInterval;
		return this;
	}

	public DownloadRequest setDownloadListener(DownloadStatusListener downloadListener) {
		this.downloadListener = downloadListener;
		return this;
	}

	Uri getUri() {
		return uri;
	}

	Uri getDestinationURI() {
		return destinationURI;
	}

	Priority getPriority() {
		return priority;
	}

	int getRetryAttempts() {
		return retryAttempts;
	}

	long getRetryWaitInterval() {
		return retryWaitInterval;
	}

	DownloadStatusListener getDownloadListener() {
		return downloadListener;
	}
}
