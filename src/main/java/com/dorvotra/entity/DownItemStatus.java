/*
 * A serializable holder for the status of one download item: the download's guid, a status code, a
 * progress percentage, the total and downloaded sizes, and the local path. It has no logic, so
 * callers keep the fields consistent.
 */
package com.dorvotra.entity;

import java.io.Serializable;

/**
 * 下载项的状态信息
 */
public class DownItemStatus implements Serializable{
	
	private static final long serialVersionUID = -2738065779704414080L;

	private String  downGUID = "";//下载对象GUID
	
	/**
	 * Starts with the same status code as the status field in DownInfo.
	 */
	private Integer downStatus = 10000400;//下载状态
	
	/**
	 * Not derived from the two sizes here. A caller showing 250 of 1000 downloaded would set 25.
	 */
	private Integer downProgress = 0;//进度百分比
	
	private long  totalsize = 0;//总大小
	
	private long  downloadsize = 0;//已经下载的大小
	
	private String  localPath = "";//本地路径
	
	
	
	public DownItemStatus() {
	}


	public String getDownGUID() {
		return downGUID;
	}


	public Integer getDownProgress() {
		return downProgress;
	}


	public Integer getDownStatus() {
		return downStatus;
	}


	public long getDownloadsize() {
		return downloadsize;
	}


	public String getLocalPath() {
		return localPath;
	}


	public long getTotalsize() {
		return totalsize;
	}


	public void setDownGUID(String downGUID) {
		this.downGUID = downGUID;
	}


	public void setDownProgress(Integer downProgress) {
		this.downProgress = downProgress;
	}


	public void setDownStatus(Integer downStatus) {
		this.downStatus = downStatus;
	}


	public void setDownloadsize(long downloadsize) {
		this.downloadsize = downloadsize;
	}


	public void setLocalPath(String localPath) {
		this.localPath = localPath;
	}


	public void setTotalsize(long totalsize) {
		this.totalsize = totalsize;
	} 
	
}
