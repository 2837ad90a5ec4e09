package com.dorvotra.utility.download.thin;

/**
 * ThinDownloadManager下载状态的回调，都在主线程上调用。
 * filepath是请求的保存路径。
 */
public interface DownloadStatusListener {

	/**
	 * 下载完成
	 *
	 * @param id        add返回的下载编号
	 * @param filepath  保存路径
	 * @param localpath 下载完成的本地文件路径
	 */
	void onDownloadComplete(int id, String filepath, String localpath);

	/**
	 * 下载失败(重试次数用完后)
	 *
	 * @param errorCode 服务器返回的HTTP状态码，网络或文件出错时为-1
	 */
	void onDownloadFailed(int id, String filepath, int errorCode, String errorMessage);

	/**
	 * 下载进度，百分比变化时调用
	 *
	 * @param totalBytes      文件总大小，服务器没有给出时为-1
	 * @param downloadedBytes 已经下载的大小
	 * @param progress        百分比(0-100)
	 */
	void onProgress(int id, String filepath, long totalBytes, long downloadedBytes, int progress);
}
