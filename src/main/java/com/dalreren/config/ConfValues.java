package com.dalreren.config;

import android.content.Context;

import com.dalreren.parse.AkVisenHelper;
import com.dalreren.parse.ini.ConfigSection;
import com.dalreren.parse.ini.IniParser;
import com.dalreren.utils.PayLog;

import java.io.IOException;

/**
 * visen.conf 的 [confvalues] 段：表单字段名、字段值与地址；没有配置的项为 ""
 */
public class ConfValues {
	private ConfigSection values;

	/**
	 * The conf is read again on every construction. If opening or parsing fails, the IOException
	 * is only logged and values stays null.
	 */
	public ConfValues(Context context) {
		try {
			IniParser parser = IniParser.getInstance();
			parser.load(AkVisenHelper.openConfStream(context));
			values = parser.getSections().getSection("confvalues");
		} catch (IOException e) {
			PayLog.printStackTrace(e);
		}
	}

	private String get(String key) {
		String value = AkVisenHelper.getDecodedMapValue(values, key);
		// A missing key comes back as "" rather than null, so callers can compare or concatenate
		// without null checks.
		return value == null ? "" : value;
	}

	public String getfMsisdn() {
		return get("f_msisdn");
	}

	public String getPcode() {
		return get("pcode");
	}

	public String getFeeSub() {
		return get("fee_sub");
	}

	public String getFeeSubValue() {
		return get("fee_sub_value");
	}

	public String getSubType() {
		return get("sub_type");
	}

	public String getFeeSubTypeValue() {
		return get("fee_sub_type_value");
	}

	public String getSendSms() {
		return get("send_sms");
	}

	public String getSendSmsValue() {
		return get("send_sms_value");
	}

	public String getSendSmsSubValue() {
		return get("send_sms_sub_value");
	}

	public String getMonthlyDetailURL() {
		return get("monthly_detail_url");
	}

	public String getRegistEntryUrl() {
		return get("regist_entry_url");
	}

	public String getRegistVerifyImgUrl() {
		return get("regist_verify_img_url");
	}

	public String getRegistCommitUrl() {
		return get("regist_commit_url");
	}
}
