/*
 * Holds the settings for a splash screen and fills them from a URL-encoded JSON string, a
 * JSONObject or a ksoap2 SoapObject. The settings are whether a splash exists, its image, whether
 * it must be shown, begin and end times and an optional nested BookShelfTopRecom. The string
 * overload decodes and parses, then hands off to the JSONObject overload. ToJsonString writes the
 * same key names back and stores the nested recommendation as its own JSON string, which is why
 * the JSON loader parses SplashRecom a second time. When a key is missing or parsing fails, fields
 * keep whatever values they already had.
 */
package com.dorvotra.entity;

import com.dorvotra.interfaces.IJsonObjectElement;
import com.dorvotra.interfaces.ISoapObjectElement;
import com.dorvotra.utility.LeDuUtil;

import java.net.URLDecoder;
import java.util.Date;

import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

public class SplashInfo implements ISoapObjectElement, IJsonObjectElement {
	// Element Attribute
	private Boolean hasSplash = false;
	private String splashImg = "";
	private Boolean mustShow = false;
	private Date beginTime = new Date();
	private Date endTime = new Date();
	private BookShelfTopRecom splashRecom = null;

	public void LoadElement(String jsonString) {
		// Null or empty input returns at once and leaves every field at its current value.
		if (jsonString == null || jsonString.equalsIgnoreCase("")) return;
		try {
			// URLDecoder.decode without a charset uses the platform default encoding, and any
			// decode or parse error is swallowed, so a bad string loads nothing.
			String deString = URLDecoder.decode(jsonString);
			JSONObject jsonObject = new JSONObject(deString);
			LoadElement(jsonObject);
		} catch (Exception e) {
		}
	}

	public void LoadElement(JSONObject jsonObject) {
		// getBoolean and getString throw on a missing key, and the outer catch then stops loading.
		// Keys read before the missing one are applied and later ones keep their old values; both
		// dates are parsed with LeDuUtil.SimpleDateString and a new Date() as the last argument.
		try {
			setHasSplash(jsonObject.getBoolean("HasSplash"));
			setSplashImg(jsonObject.getString("SplashImg"));
			setMustShow(jsonObject.getBoolean("MustShow"));
			setBeginTime(LeDuUtil.GetDateFromString(jsonObject.getString("BeginTime"), LeDuUtil.SimpleDateString, new Date()));
			setEndTime(LeDuUtil.GetDateFromString(jsonObject.getString("EndTime"), LeDuUtil.SimpleDateString, new Date()));
			// SplashRecom is optional and has its own try. Any failure in it clears the
			// recommendation without undoing the fields already set.
			try {
				if (jsonObject.has("SplashRecom")) {
					BookShelfTopRecom splashRecom = new BookShelfTopRecom();
					splashRecom.LoadElement(new JSONObject(jsonObject.getString("SplashRecom")));
					setSplashRecom(splashRecom);
				}
			} catch (Exception e) {
				setSplashRecom(null);
			}
		} catch (Exception e) {
		}
	}

	public boolean LoadElement(SoapObject soapObject) {
		// Each property is applied only when present, so a partial SoapObject overwrites just
		// those fields, and both booleans pass false as the getBoolValue default.
		if (soapObject.hasProperty("HasSplash")) setHasSplash(LeDuUtil.getBoolValue(soapObject.getProperty("HasSplash").toString(), false));
		if (soapObject.hasProperty("SplashImg")) setSplashImg(soapObject.getProperty("SplashImg").toString());
		if (soapObject.hasProperty("MustShow")) setMustShow(LeDuUtil.getBoolValue(soapObject.getProperty("MustShow").toString(), false));
		// SOAP dates use the explicit yyyy-MM-dd HH:mm:ss pattern, not the
		// LeDuUtil.SimpleDateString used by the JSON path.
		if (soapObject.hasProperty("BeginTime")) setBeginTime(LeDuUtil.GetDateFromString(soapObject.getProperty("BeginTime").toString(), "yyyy-MM-dd HH:mm:ss", new Date()));
		if (soapObject.hasProperty("EndTime")) setEndTime(LeDuUtil.GetDateFromString(soapObject.getProperty("EndTime").toString(), "yyyy-MM-dd HH:mm:ss", new Date()));
		// A SplashRecom property that is not a SoapObject makes the cast throw, which sets the
		// recommendation to null; the method returns true whenever it finishes.
		if (soapObject.hasProperty("SplashRecom")) {
			try {
				SoapObject sObject = (SoapObject) soapObject.getProperty("SplashRecom");
				BookShelfTopRecom splashRecom = new BookShelfTopRecom();
				splashRecom.LoadElement(sObject);				
				this.splashRecom = splashRecom;
			} catch (Exception e) {
				this.splashRecom = null;
			}
		}
		return true;
	}

	/**
	 * Uses the same keys that LoadElement(JSONObject) reads. The recommendation is embedded as a
	 * JSON string, not an object, and is left out when null; any exception yields the empty
	 * string.
	 */
	public String ToJsonString() {
		String result = "";
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("HasSplash", getHasSplash());
			jsonObject.put("SplashImg", getSplashImg());
			jsonObject.put("MustShow", getMustShow());
			jsonObject.put("BeginTime", LeDuUtil.getDateString(this.beginTime));
			jsonObject.put("EndTime", LeDuUtil.getDateString(this.endTime));
			if (getSplashRecom() != null) jsonObject.put("SplashRecom", getSplashRecom().ToJsonString());
			
			result = jsonObject.toString();
		} catch (Exception e) {
		}
		return result;
	}

	public Date getBeginTime() {
		return this.beginTime;
	}

	public Date getEndTime() {
		return this.endTime;
	}

	public Boolean getHasSplash() {
		return this.hasSplash;
	}

	public Boolean getMustShow() {
		return this.mustShow;
	}

	public String getSplashImg() {
		return this.splashImg;
	}
	
	public BookShelfTopRecom getSplashRecom() {
		return this.splashRecom;
	}

	public void setBeginTime(Date beginTime) {
		this.beginTime = beginTime;
	}

	public void setEndTime(Date endTime) {
		this.endTime = endTime;
	}

	public void setHasSplash(Boolean hasSplash) {
		this.hasSplash = hasSplash;
	}

	public void setMustShow(Boolean mustShow) {
		this.mustShow = mustShow;
	}

	public void setSplashImg(String splashImg) {
		this.splashImg = splashImg;
	}

	public void setSplashRecom(BookShelfTopRecom splashRecom) {
		this.splashRecom = splashRecom;
	}

}
