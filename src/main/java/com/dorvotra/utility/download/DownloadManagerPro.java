package com.dorvotra.utility.download;

import android.app.DownloadManager;
import android.database.Cursor;
import android.net.Uri;

/**
 * 按下载编号读取系统DownloadManager中的下载记录
 */
public class DownloadManagerPro {

	private DownloadManager downloadManager;

	public DownloadManagerPro(DownloadManager downloadManager) {
		this.downloadManager = downloadManager;
	}

	/**
	 * 下载的状态(DownloadManager.STATUS_*)，没有这条记录时为-1
	 */
	public int getStatusById(long downloadId) {
		return getInt(downloadId, DownloadManager.COLUMN_STATUS);
	}

	/**
	 * 已下载的大小和文件总大小，{已下载, 总大小}；没有记录时都为-1
	 */
	public int[] getDownloadBytes(long downloadId) {
		int[] bytes = new int[] { -1, -1 };
		Cursor c = null;
		try {
			// Both sizes come from one query and one row. While the total is still unknown, the
			// system reports it as -1.
			c = downloadManager.query(new DownloadManager.Query().setFilterById(downloadId));
			if (c != null && c.moveToFirst()) {
				bytes[0] = c.getInt(c.getColumnIndexOrThrow(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
				bytes[1] = c.getInt(c.getColumnIndexOrThrow(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
			}
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return bytes;
	}

	/**
	 * 下载文件保存的本地路径，没有记录或还没有本地文件时为空字符串
	 */
	public String getFileName(long downloadId) {
		String localUri = getString(downloadId, DownloadManager.COLUMN_LOCAL_URI);
		if (localUri == null) {
			return "";
		}
		Uri uri = Uri.parse(localUri);
		// A local URI with no scheme or a file scheme is returned as a plain path. Any other
		// scheme, such as content, is returned as the whole URI string.
		if (uri.getScheme() == null || "file".equalsIgnoreCase(uri.getScheme())) {
			return uri.getPath() == null ? "" : uri.getPath();
		}
		return localUri;
	}

	/**
	 * Each call runs its own query and closes the cursor even if reading the column throws. -1
	 * means there is no record with that id.
	 */
	private int getInt(long downloadId, String column) {
		Cursor c = null;
		try {
			c = downloadManager.query(new DownloadManager.Query().setFilterById(downloadId));
			if (c != null && c.moveToFirst()) {
				return c.getInt(c.getColumnIndexOrThrow(column));
			}
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return -1;
	}

	/**
	 * null means there is no record, or the column itself is null.
	 */
	private String getString(long downloadId, String column) {
		Cursor c = null;
		try {
			c = downloadManager.query(new DownloadManager.Query().setFilterById(downloadId));
			if (c != null && c.moveToFirst()) {
				return c.getString(c.getColumnIndexOrThrow(column));
			}
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return null;
	}
}
