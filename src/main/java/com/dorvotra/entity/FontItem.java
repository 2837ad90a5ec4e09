/*
 * Describes a selectable font: display name, preview image, download URL, font name and size. It
 * is read from SOAP or JSON and written back to JSON. The string loader URL-decodes its input and
 * passes the parsed object to LoadElement(JSONObject). ToJsonString writes the same five keys
 * without URL-encoding them, so its output can be loaded again; decoding it turns any '+' in a
 * value into a space. isInUse and hasDown are never set by a loader or written by ToJsonString.
 */
package com.dorvotra.entity;

import com.dorvotra.interfaces.IJsonObjectElement;
import com.dorvotra.interfaces.ISoapObjectElement;

import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

public class FontItem implements ISoapObjectElement,IJsonObjectElement {
	
	/**
	 * 字体选择的 显示名称
	 */
	private String fontDisplayName ="默认字体";
	/**
	 * 字体背景图片
	 */
	private String fontImg ="";
	/**
	 * 字体URL地址
	 */
	private String fontUrl = "";
	/**
	 * 字体名称
	 */
	private String fontName = "";
	/**
	 * 字体大小
	 */
	private String fontSize = "0";
	/**
	 * 是否是当前使用的字体
	 */
	private Boolean isInUse = false;

	/**
	 * 是否已经下载成功，默认值false
	 */
	private Boolean hasDown = false;

	

	@Override
	public void  LoadElement(String jsonString) {
		try {
			// Null or empty input leaves every field unchanged, and so does any parse error, which
			// the catch drops.
			if(jsonString!=null && !jsonString.equalsIgnoreCase(""))
			{
				// The one-argument URLDecoder.decode uses the platform's default charset. For
				// example, "a%20b" and "a+b" both become "a b".
				jsonString = URLDecoder.decode(jsonString);
				JSONObject localJsonObject = new JSONObject(jsonString);
				LoadElement(localJsonObject);
			}
		} catch (Exception ex) {
		}
	}

	@Override
	public boolean LoadElement(SoapObject soapObject) {
		// No presence check and no try: an exception from a property read goes to the caller, and
		// the properties read before it keep their new values.
		setFontDisplayName(soapObject.getProperty("FontDisplayName").toString());
		setFontName(soapObject.getProperty("FontName").toString());
		setFontSize(soapObject.getProperty("FontSize").toString());
		setFontImg(soapObject.getProperty("FontImg").toString());
		setFontUrl(soapObject.getProperty("FontUrl").toString());
		return true;
	}

	@Override
	public void LoadElement(JSONObject jsonObject) {
		try {
			// getString throws JSONException for a missing key, and the catch stops at that point.
			// If FontImg is missing, the display name, name and size are updated, but the image
			// and URL keep their old values.
			setFontDisplayName(jsonObject.getString("FontDisplayName"));
			setFontName(jsonObject.getString("FontName"));
			setFontSize(jsonObject.getString("FontSize"));
			setFontImg(jsonObject.getString("FontImg"));
			setFontUrl(jsonObject.getString("FontUrl"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public String ToJsonString() {
		String returnString = "";
		// Any exception returns an empty string instead of partial JSON.
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("FontDisplayName", getFontDisplayName());
			jsonObject.put("FontName", getFontName());
			jsonObject.put("FontSize", getFontSize());
			jsonObject.put("FontImg", getFontImg());

			jsonObject.put("FontUrl", getFontUrl());
			returnString = jsonObject.toString();
		} catch (Exception ex) {
		}
		return returnString;
	}
	
	public String getFontDisplayName() {
		return fontDisplayName;
	}

	public String getFontImg() {
		return fontImg;
	}

	public String getFontName() {
		return fontName;
	}

	public String getFontSize() {
		return fontSize;
	}


	public String getFontUrl() {
		return fontUrl;
	}

	public Boolean getHasDown() {
		return hasDown;
	}

	public Boolean getIsInUse() {
		return isInUse;
	}

	public void setFontDisplayName(String fontDisplayName) {
		this.fontDisplayName = fontDisplayName;
	}

	public void setFontImg(String fontImg) {
		this.fontImg = fontImg;
	}

	public void setFontName(String fontName) {
		this.fontName = fontName;
	}

	public void setFontSize(String fontSize) {
		this.fontSize = fontSize;
	}

	public void setFontUrl(String fontUrl) {
		this.fontUrl = fontUrl;
	}

	public void setHasDown(Boolean hasDown) {
		this.hasDown = hasDown;
	}

	public void setIsInUse(Boolean isInUse) {
		this.isInUse = isInUse;
	}
}
