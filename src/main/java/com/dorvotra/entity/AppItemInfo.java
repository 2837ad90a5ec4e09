/*
 * Describes one promoted app as read from a SOAP reply: ids, names, texts, icon and push image,
 * download URL and mode, panel flag and texts, push type, and an optional nested BookShelfTopRecom
 * target. LoadElement copies a field only when LeDuUtil.CheckSoapValid accepts that property name,
 * so absent fields keep their defaults: empty strings, download mode "0", push type 0 and the
 * panel hidden. Because the class is Serializable, Java serialization of an instance also needs
 * appRecom's type to be serializable whenever appRecom is set.
 */
package com.dorvotra.entity;

import com.dorvotra.interfaces.ISoapObjectElement;
import com.dorvotra.utility.LeDuUtil;

import java.io.Serializable;

import org.ksoap2.serialization.SoapObject;

/**
 * 程序信息类
 */
public class AppItemInfo implements ISoapObjectElement,Serializable{
	private static final long serialVersionUID = -3969098976434429718L;
	private String appID="",
					appName="",
					appPackageName="",
					appIntro="",
					appInfo="",
					appIcon="",
					appPushImg="";
	
	/**
	 * Push type read from PushType; stays 0 when the reply has none.
	 */
	private int pushType=0;
	/**
	 * 程序的下载地址
	 */
	private String appURL="";
	
	/**
	 * 程序打开后的跳转位置
	 */
	private BookShelfTopRecom appRecom=null;
	
	/**
	 * 下载方式，默认为 "0"
	 */
	private String appDownMode="0";
	
	/**
	 * 供CP商使用的是否显示下载面板
	 * true : 显示下载面板
	 * false: 不显示下载面板
	 */
	private Boolean appCPShowDownPanel=false;
	
	/**
	 * 精彩推荐理由
	 */
	private String appCPTitle="精彩推荐，不容错过";
	
	/**
	 * Default label for the download button, used when the reply has no AppDownText.
	 */
	private String appDownText="立即下载";
	
	public Boolean getAppCPShowDownPanel() {
		return appCPShowDownPanel;
	}

	public String getAppCPTitle() {
		return appCPTitle;
	}

	public String getAppDownMode() {
		return appDownMode;
	}
	
	public String getAppDownText() {
		return appDownText;
	}

	public String getAppID() {
		return appID;
	}

	public String getAppIcon() {
		return appIcon;
	}

	public String getAppInfo() {
		return appInfo;
	}

	public String getAppIntro() {
		return appIntro;
	}
	
	public String getAppName() {
		return appName;
	}

	public String getAppPackageName() {
		return appPackageName;
	}
	public String getAppPushImg() {
		return appPushImg;
	}

	public BookShelfTopRecom getAppRecom() {
		return appRecom;
	}

	public String getAppURL() {
		return appURL;
	}
	public int getPushType() {
		return pushType;
	}

	/**
	 * Fields are read in a fixed order, so an exception partway through leaves the earlier fields
	 * set and the later ones at their previous values.
	 */
	@Override
	public boolean LoadElement(SoapObject soapObject) {
		if(LeDuUtil.CheckSoapValid(soapObject, "AppID"))
			setAppID(soapObject.getProperty("AppID").toString());
		if(LeDuUtil.CheckSoapValid(soapObject, "AppName"))
			setAppName(soapObject.getProperty("AppName").toString());
		if(LeDuUtil.CheckSoapValid(soapObject, "AppIntro"))
			setAppIntro(soapObject.getProperty("AppIntro").toString());
		if(LeDuUtil.CheckSoapValid(soapObject, "AppInfo"))
			setAppInfo(soapObject.getProperty("AppInfo").toString());
		if(LeDuUtil.CheckSoapValid(soapObject, "AppIcon"))
			setAppIcon(soapObject.getProperty("AppIcon").toString());
		if(LeDuUtil.CheckSoapValid(soapObject, "AppPushImg"))
			setAppPushImg(soapObject.getProperty("AppPushImg").toString());
		if(LeDuUtil.CheckSoapValid(soapObject, "AppPackageName"))
			setAppPackageName(soapObject.getProperty("AppPackageName").toString());
		if(LeDuUtil.CheckSoapValid(soapObject, "AppURL"))
			setAppURL(soapObject.getProperty("AppURL").toString());
		
		if(LeDuUtil.CheckSoapValid(soapObject, "AppDownMode"))
			setAppDownMode(soapObject.getProperty("AppDownMode").toString());
		
		// Read as a boolean through LeDuUtil.getBoolValue, with false passed as the fallback.
		if(LeDuUtil.CheckSoapValid(soapObject, "AppCPShowDownPanel"))
			setAppCPShowDownPanel(LeDuUtil.getBoolValue(soapObject.getProperty("AppCPShowDownPanel").toString(),false));
		if(LeDuUtil.CheckSoapValid(soapObject, "AppCPTitle"))
			setAppCPTitle(soapObject.getProperty("AppCPTitle").toString());
		if(LeDuUtil.CheckSoapValid(soapObject, "AppDownText"))
			setAppDownText(soapObject.getProperty("AppDownText").toString());
		// PushType must be a plain integer string; text such as "2.0" makes Integer.parseInt throw
		// NumberFormatException, which escapes this method, so AppRecom is not read and true is
		// not returned.
		if(LeDuUtil.CheckSoapValid(soapObject, "PushType"))
			setPushType(Integer.parseInt(soapObject.getProperty("PushType").toString()));
		// Loaded only when the value is present and is a SoapObject; otherwise appRecom stays null.
		if(soapObject.hasProperty("AppRecom") && soapObject.getProperty("AppRecom") instanceof SoapObject){
			// A fresh BookShelfTopRecom is built for each load rather than reusing an existing
			// appRecom.
			BookShelfTopRecom recom=new BookShelfTopRecom();
			recom.LoadElement((SoapObject) soapObject.getProperty("AppRecom"));
			setAppRecom(recom);
		}
		// Returns true whenever it gets this far; a failure shows up as an exception, not as a
		// false return.
		return true;
	}

	public void setAppCPShowDownPanel(Boolean appCPShowDownPanel) {
		this.appCPShowDownPanel = appCPShowDownPanel;
	}

	public void setAppCPTitle(String appCPTitle) {
		this.appCPTitle = appCPTitle;
	}

	public void setAppDownMode(String appDownMode) {
		this.appDownMode = appDownMode;
	}

	public void setAppDownText(String appDownText) {
		this.appDownText = appDownText;
	}

	public void setAppID(String appID) {
		this.appID = appID;
	}

	public void setAppIcon(String appIcon) {
		this.appIcon = appIcon;
	}

	public void setAppInfo(String appInfo) {
		this.appInfo = appInfo;
	}

	public void setAppIntro(String appIntro) {
		this.appIntro = appIntro;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public void setAppPackageName(String appPackageName) {
		this.appPackageName = appPackageName;
	}

	public void setAppPushImg(String appPushImg) {
		this.appPushImg = appPushImg;
	}

	public void setAppRecom(BookShelfTopRecom appRecom) {
		this.appRecom = appRecom;
	}

	public void setAppURL(String appURL) {
		this.appURL = appURL;
	}
	public void setPushType(int pushType) {
		this.pushType = pushType;
	}
}
