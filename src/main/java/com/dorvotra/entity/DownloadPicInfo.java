/*
 * Describes one image to download from the server: its URL, the folder to store it in and whether
 * it is required. It is filled from a ksoap2 SoapObject through LeDuUtil.getBoolValue for the
 * flag.
 */
package com.dorvotra.entity;

import com.dorvotra.interfaces.ISoapObjectElement;
import com.dorvotra.utility.LeDuUtil;

import org.ksoap2.serialization.SoapObject;

/**
 * 
 *下载图片
 * 
 */
public class DownloadPicInfo implements ISoapObjectElement {
	//图片的下载地址
	private String picurl = "";
	//下载图片存放的地址
	private String picfold = "";
	//是否必须的
	private Boolean mustdown = false;
	@Override
	public boolean LoadElement(SoapObject soapObject) {
		// The three properties are read without a presence check, and there is no try here, so any
		// exception from a read goes to the caller. The method returns true only when all three
		// reads finish.
		setPicurl(soapObject.getProperty("PicURL").toString());
		setPicfold(soapObject.getProperty("PicFold").toString());
		setMustdown(LeDuUtil.getBoolValue(soapObject.getProperty("MustDown").toString(),false));
		return true;
	}
	public Boolean getMustdown() {
		return mustdown;
	}
	public String getPicfold() {
		return picfold;
	}
	public String getPicurl() {
		return picurl;
	}
	public void setMustdown(Boolean mustdown) {
		this.mustdown = mustdown;
	}
	public void setPicfold(String picfold) {
		this.picfold = picfold;
	}
	public void setPicurl(String picurl) {
		this.picurl = picurl;
	}
}
