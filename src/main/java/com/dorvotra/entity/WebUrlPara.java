/*
 * Serializable settings for opening a web page: the start URL, header buttons, how a link opens,
 * title handling, refresh, cache and loading-popup flags, and root URL info. getCurrentUrl falls
 * back to the start URL until a current URL is set. getRootUrl recreates its RootUrlInfo after it
 * has been set to null, so a fresh object yields a usable URL and root info without further setup.
 */
package com.dorvotra.entity;

import java.io.Serializable;

public class WebUrlPara implements Serializable {
	
	
	/**
	 * Fixed version id for Java serialization; changing it makes instances serialized earlier fail
	 * to deserialize.
	 */
	private static final long serialVersionUID = 3973935754848938723L;

	public enum LinkOpenTypeEnum{
		Blank,
		Shelf
	};

	private String url="http://h5.reader.example/sc/index.aspx"; 
	
	
	private String headerSetting="{back,close,share}";//back, close,share
	private LinkOpenTypeEnum linkOpenType=LinkOpenTypeEnum.Shelf;
	private String title="";
	
	private Boolean updateTitleWhenLoad=true;
	
	private String currentUrl="";
	
	private Boolean isPullDownToRefresh=false;
	
	//是否可以使用缓存
	private Boolean canUseCache=true;
	
	private Boolean showLoadingPopUp=false;//加载时是否显示进度框，默认是不显示
	private RootUrlInfo rootUrl=new RootUrlInfo();
	
	public Boolean getCanUseCache() {
		return canUseCache;
	}
	public String getCurrentUrl() {
		// An empty currentUrl means no page has been recorded yet, so the start url is returned
		// instead; after setCurrentUrl("") the fallback applies again.
		return currentUrl.equalsIgnoreCase("")?url:currentUrl;
	}
	
	public String getHeaderSetting() {
		return headerSetting;
	}
	
	public Boolean getIsPullDownToRefresh() {
		return isPullDownToRefresh;
	}
	
	public LinkOpenTypeEnum getLinkOpenType() {
		return linkOpenType;
	}
	
	public RootUrlInfo getRootUrl() {
		// Recreates a default RootUrlInfo when setRootUrl(null) has cleared it, so callers can
		// chain calls on the result.
		if (rootUrl==null){
			rootUrl=new RootUrlInfo();
		}
		return rootUrl;
	}
	
	public Boolean getShowLoadingPopUp() {
		return showLoadingPopUp;
	}

	public String getTitle() {
		return title;
	}

	public Boolean getUpdateTitleWhenLoad() {
		return updateTitleWhenLoad;
	}
	
	/**
	 * @return the url
	 */
	public String getUrl() {
		return url;
	}
	
	public void setCanUseCache(Boolean canUseCache) {
		this.canUseCache = canUseCache;
	}
	
	public void setCurrentUrl(String currentUrl) {
		this.currentUrl = currentUrl;
	}
	public void setHeaderSetting(String headerSetting) {
		this.headerSetting = headerSetting;
	}
	public void setIsPullDownToRefresh(Boolean isPullDownToRefresh) {
		this.isPullDownToRefresh = isPullDownToRefresh;
	}
	public void setLinkOpenType(LinkOpenTypeEnum linkOpenType) {
		this.linkOpenType = linkOpenType;
	}
	public void setRootUrl(RootUrlInfo rootUrl) {
		this.rootUrl = rootUrl;
	}
	public void setShowLoadingPopUp(Boolean showLoadingPopUp) {
		this.showLoadingPopUp = showLoadingPopUp;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public void setUpdateTitleWhenLoad(Boolean updateTitleWhenLoad) {
		this.updateTitleWhenLoad = updateTitleWhenLoad;
	}
	/**
	 * @param url the url to set
	 */
	public void setUrl(String url) {
		this.url = url;
	}

}
