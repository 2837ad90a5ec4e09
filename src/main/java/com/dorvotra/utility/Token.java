package com.dorvotra.utility;

import android.content.Context;

import com.melroro.R;
import com.dorvotra.base.CustumApplication;
import com.dorvotra.entity.UserInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.ksoap2.serialization.SoapObject;

/**
 * Builds signed SOAP requests: the caller's parameters plus userid, versionid, imei, mediacode,
 * timespan and token (and the stored pwd for calls that need the account's password).
 * The token is the MD5 of mediacode + timespan + the parameter values sorted as strings, so it
 * does not depend on the order in which the parameters are sent.
 */
public class Token {

	/**
	 * Properties are added in this order: userid, pwd when flag is set, versionid, imei, the
	 * caller's params, then mediacode. AddToken then appends timespan and token, so the token
	 * covers every value added here.
	 */
	public static SoapObject BuildRequest(Context ctx, String methodName, boolean flag, Map<String, Object> params) {
		SoapObject request = new SoapObject(ctx.getString(R.string.namespace), methodName);
		UserInfo user = ((CustumApplication) ctx.getApplicationContext()).GetUserInfo(ctx);
		request.addProperty("userid", user.getUserID());
		if (flag) {
			request.addProperty("pwd", user.getPwd());
		}
		request.addProperty("versionid", LeDuUtil.getVersionName(ctx));
		request.addProperty("imei", LeDuUtil.GetIMEI(ctx));
		if (params != null) {
			for (Map.Entry<String, Object> entry : params.entrySet()) {
				request.addProperty(entry.getKey(), entry.getValue());
			}
		}
		request.addProperty("mediacode", LeDuUtil.getMediaCode(ctx));
		return AddToken(ctx, request);
	}

	/**
	 * Hashes every property already on the request, so timespan and token must be added after the
	 * loop. Properties added after this call are not covered. Null values count as empty strings.
	 */
	public static SoapObject AddToken(Context ctx, SoapObject request) {
		Long timeSpan = System.currentTimeMillis();
		List<String> values = new ArrayList<String>();
		for (int i = 0; i < request.getPropertyCount(); i++) {
			Object value = request.getProperty(i);
			values.add(value == null ? "" : value.toString());
		}
		request.addProperty("timespan", timeSpan.toString());
		request.addProperty("token", Digest(LeDuUtil.getMediaCode(ctx), timeSpan, values));
		return request;
	}

	/**
	 * Same digest over a map's values, for callers that supply their own media code and time.
	 */
	public static String GenToken(Context ctx, String mediaCode, Long timeSpan, HashMap<String, String> params) {
		List<String> values = new ArrayList<String>();
		for (String value : params.values()) {
			values.add(value == null ? "" : value);
		}
		return Digest(mediaCode, timeSpan, values);
	}

	private static String Digest(String mediaCode, Long timeSpan, List<String> values) {
		// Sorting makes the token independent of property order: values "b" and "a" with media
		// code M and time 5 hash the text "M5ab".
		Collections.sort(values);
		StringBuilder text = new StringBuilder();
		text.append(mediaCode).append(timeSpan);
		for (String value : values) {
			text.append(value);
		}
		return LeDuUtil.getMD5Str(text.toString());
	}
}
