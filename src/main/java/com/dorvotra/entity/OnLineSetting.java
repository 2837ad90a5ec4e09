/*
 * Holds one key/value setting read from a SOAP object and provides static lookups over a list of
 * such settings. Each lookup scans the list in order and matches keys ignoring case, so the first
 * matching entry wins when keys repeat. Each lookup returns the caller's default, or an empty
 * string, when the list is null or empty, when no key matches, or when reading or converting a
 * value throws.
 */
package com.dorvotra.entity;

import com.dorvotra.interfaces.ISoapObjectElement;
import com.dorvotra.utility.LeDuUtil;

import java.util.List;

import org.ksoap2.serialization.SoapObject;

public class OnLineSetting implements ISoapObjectElement {

	/**
	 * Converts the first match through LeDuUtil.getBoolValue and passes the same default into it.
	 * A null key never matches, because equalsIgnoreCase(null) is false. An element whose own key
	 * is null throws inside the loop, and the catch returns def.
	 */
	public static Boolean GetOnLineSettingValue(List<OnLineSetting> settings,
			String key, Boolean def) {
		if (settings == null)
			return def;
		if (settings.size() == 0)
			return def;
		try {
			for (OnLineSetting onLineSetting : settings) {
				if (onLineSetting.getKey().equalsIgnoreCase(key)) {
					return LeDuUtil.getBoolValue(onLineSetting.getValue(), def);
				}
			}
		} catch (Exception e) {
			return def;
		}
		return def;
	}

	/**
	 * A value that is not an integer makes parseInt throw, and the catch returns def. For example,
	 * a value "abc" with def 5 yields 5, and "12" yields 12.
	 */
	public static Integer GetOnLineSettingValue(List<OnLineSetting> settings,
			String key, Integer def) {
		if (settings == null)
			return def;
		if (settings.size() == 0)
			return def;
		try {
			for (OnLineSetting onLineSetting : settings) {
				if (onLineSetting.getKey().equalsIgnoreCase(key)) {
					return Integer.parseInt(onLineSetting.getValue());
				}
			}
		} catch (Exception e) {
			return def;
		}
		return def;
	}

	/**
	 * Uses "" as the fallback for every miss, so a caller cannot tell a missing key from a stored
	 * empty value.
	 */
	public static String GetOnLineSettingValue(List<OnLineSetting> settings,
			String key) {
		if (settings == null)
			return "";
		if (settings.size() == 0)
			return "";
		try {
			for (OnLineSetting onLineSetting : settings) {
				if (onLineSetting.getKey().equalsIgnoreCase(key)) {
					return onLineSetting.getValue();
				}
			}
		} catch (Exception e) {
			return "";
		}
		return "";
	}

	public static String GetOnLineSettingValue(List<OnLineSetting> settings,
			String key, String defstr) {
		if (settings == null)
			return defstr;
		if (settings.size() == 0)
			return defstr;
		try {
			for (OnLineSetting onLineSetting : settings) {
				if (onLineSetting.getKey().equalsIgnoreCase(key)) {
					return onLineSetting.getValue();
				}
			}
		} catch (Exception e) {
			return defstr;
		}
		return defstr;
	}

	private String key = "";
	private String value = "";

	/**
	 * Reads Key and Value by name with no presence or validity check, unlike the other loaders in
	 * this package. The result is false no matter what was read.
	 */
	@Override
	public boolean LoadElement(SoapObject object) {
		setKey(object.getProperty("Key").toString());
		setValue(object.getProperty("Value").toString());
		
		
		return false;
	}

	public String getKey() {
		return key;
	}

	public String getValue() {
		return value;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public void setValue(String value) {
		this.value = value;
	}

}
