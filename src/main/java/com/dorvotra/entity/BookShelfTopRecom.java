/*
 * Carries one bookshelf top recommendation: its text, operation, operation parameter and
 * open-direct flag. It can be filled from a URL-encoded and HTML-encoded JSON string, from a
 * JSONObject or from a SOAP object, and it writes its text, operation and parameter back as JSON.
 * Load failures are swallowed and leave the fields set up to that point.
 */
package com.dorvotra.entity;

import com.dorvotra.interfaces.IJsonObjectElement;
import com.dorvotra.interfaces.ISoapObjectElement;
import com.dorvotra.utility.HtmlDecode;
import com.dorvotra.utility.LeDuUtil;

import java.io.Serializable;
import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

public class BookShelfTopRecom implements ISoapObjectElement, Serializable, IJsonObjectElement {
	private static final long serialVersionUID = 5384173911911310309L;
	private String recomText = "";
	private String recomOp = "none";
	private String opPara = "";
	private Boolean openDirect = false;
	private String notifyNO = "";

	public BookShelfTopRecom() {

	}

	/**
	 * Null or empty input is ignored; the string is URL-decoded with the platform default charset,
	 * then HTML-decoded, then parsed.
	 */
	@Override
	public void LoadElement(String soap) {
		try {
			if (soap != null && !soap.equalsIgnoreCase("")) {
				String jstr = URLDecoder.decode(soap);
				jstr = HtmlDecode.decode(jstr);
				JSONObject j = new JSONObject(jstr);
				this.LoadElement(j);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * RecomOp and OpPara are required; a missing RecomOp changes nothing, and a missing OpPara
	 * leaves RecomOp and RecomText already set.
	 */
	@Override
	public void LoadElement(JSONObject jo) {
		try {
			this.setRecomOp(jo.getString("RecomOp"));
			if (jo.has("RecomText"))
				this.setRecomText(jo.getString("RecomText"));
			this.setOpPara(jo.getString("OpPara"));
			if (jo.has("OpenDirect")) {
				this.setOpenDirect(LeDuUtil.getBoolValue(jo.getString("OpenDirect"), false));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Always returns false; a missing property stops loading with the earlier ones already set.
	 */
	@Override
	public boolean LoadElement(SoapObject so) {
		try {
			this.setRecomText(so.getProperty("RecomText").toString());
			this.setRecomOp(so.getProperty("RecomOp").toString());
			this.setOpPara(so.getProperty("OpPara").toString());

			if (so.hasProperty("OpenDirect")) {
				this.setOpenDirect(LeDuUtil.getBoolValue(so.getProperty("OpenDirect").toString(),
						false));
			}
		} catch (Exception e) {
		}
		return false;
	}

	/**
	 * OpenDirect and notifyNO are not written; the method returns an empty string on failure.
	 */
	@Override
	public String ToJsonString() {
		String json = "";
		try {
			JSONObject jo = new JSONObject();
			jo.put("RecomText", this.getRecomText());
			jo.put("RecomOp", this.getRecomOp());
			jo.put("OpPara", this.getOpPara());
			json = jo.toString();
		} catch (Exception e) {
		}
		return json;
	}

	public String getNotifyNO() {
		return notifyNO;
	}

	public String getOpPara() {
		return opPara;
	}

	public Boolean getOpenDirect() {
		return openDirect;
	}

	public String getRecomOp() {
		return recomOp;
	}

	public String getRecomText() {
		return recomText;
	}

	public void setNotifyNO(String notifyNO) {
		this.notifyNO = notifyNO;
	}

	public void setOpPara(String opPara) {
		this.opPara = opPara;
	}

	public void setOpenDirect(Boolean openDirect) {
		this.openDirect = openDirect;
	}

	public void setRecomOp(String recomOp) {
		this.recomOp = recomOp;
	}

	public void setRecomText(String recomText) {
		this.recomText = recomText;
	}

}
