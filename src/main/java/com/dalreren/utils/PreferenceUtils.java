/*
 * Reads and writes typed values in the app's default shared preferences, storing each under the
 * caller's key with the string from LeDuUtil.GetIMSI appended. Getters and setters return or do
 * nothing early when the key is empty or the context is null, and getters return the given default
 * when the suffixed key is absent. Every write uses commit, which saves to disk before returning.
 */
package com.dalreren.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.dorvotra.utility.LeDuUtil;

public class PreferenceUtils {
	/**
	 * Removes every entry in the default preferences, so values under all IMSI suffixes go at
	 * once.
	 */
	public static void clear(Context context) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = prefs.edit();
		editor.clear();
		editor.commit();
	}
	
	/**
	 * Only the given preferences object is cleared; context is unused.
	 */
	public static void clearPreference(Context context, SharedPreferences preferences) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.clear();
		editor.commit();
	}
	
	/**
	 * The contains check makes a missing suffixed key return defaultValue; if that key holds a
	 * value of another type, getBoolean throws ClassCastException instead.
	 */
	public static boolean getPrefBoolean(Context context, String key, boolean defaultValue) {
		if (TextUtils.isEmpty(key) || context == null) {
			return defaultValue;
		}
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		String imsi = LeDuUtil.GetIMSI(context);
		// Should GetIMSI return null, concatenation yields the key followed by "null", and the
		// setters build the identical key, so reads and writes still line up.
		if (prefs.contains(key + imsi)) {
			return Boolean.valueOf(prefs.getBoolean(key + imsi, defaultValue));
		} else {
			return defaultValue;
		}
	}

	public static float getPrefFloat(Context context, String key, float defaultValue) {
		if (TextUtils.isEmpty(key) || context == null) {
			return defaultValue;
		}
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		String imsi = LeDuUtil.GetIMSI(context);
		if (prefs.contains(key + imsi)) {
			return prefs.getFloat(key + imsi, defaultValue);
		} else {
			return defaultValue;
		}
	}

	public static int getPrefInt(Context context, String key, int defaultValue) {
		if (TextUtils.isEmpty(key) || context == null) {
			return defaultValue;
		}
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		String imsi = LeDuUtil.GetIMSI(context);
		if (prefs.contains(key + imsi)) {
			return prefs.getInt(key + imsi, defaultValue);
		} else {
			return defaultValue;
		}

	}

	public static long getPrefLong(Context context, String key,
			long defaultValue) {
		if (TextUtils.isEmpty(key) || context == null) {
			return defaultValue;
		}
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		String imsi = LeDuUtil.GetIMSI(context);
		if (prefs.contains(key + imsi)) {
			return prefs.getLong(key + imsi, defaultValue);
		} else {
			return defaultValue;
		}
	}

	public static String getPrefString(Context context, String key,
			String defaultValue) {
		if (TextUtils.isEmpty(key) || context == null) {
			return defaultValue;
		}
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		String imsi = LeDuUtil.GetIMSI(context);
		if (prefs.contains(key + imsi)) {
			return prefs.getString(key + imsi, defaultValue);
		} else {
			return defaultValue;
		}
	}

	/**
	 * Looks up key exactly as given, with no IMSI suffix and no empty or null checks, so it tests
	 * a different entry than the typed getters and setters use.
	 */
	public static boolean hasKey(Context context, String key) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		return prefs.contains(key);
	}

	public static void setPrefBoolean(Context context, String key, boolean b) {
		if (TextUtils.isEmpty(key) || context == null) {
			return;
		}
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		// This is stored under key plus IMSI, the form getPrefBoolean reads.
		prefs.edit().putBoolean(key + LeDuUtil.GetIMSI(context), b).commit();
	}

	public static void setPrefFloat(Context context, String key, float b) {
		if (TextUtils.isEmpty(key) || context == null) {
			return;
		}
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		// This is stored under key plus IMSI, the form getPrefFloat reads.
		prefs.edit().putFloat(key + LeDuUtil.GetIMSI(context), b).commit();
	}

	public static void setPrefInt(Context context, String key, int i) {
		if (TextUtils.isEmpty(key) || context == null) {
			return;
		}
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		// The IMSI is fetched once so this key matches what getPrefInt builds.
		String imsi = LeDuUtil.GetIMSI(context);
		prefs.edit().putInt(key + imsi, i).commit();
	}

	/**
	 * A null value is allowed; putString with null removes the entry, after which getPrefString
	 * returns its default.
	 */
	public static void setPrefString(Context context, String key, String value) {
		if (TextUtils.isEmpty(key) || context == null) {
			return;
		}
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		String imsi = LeDuUtil.GetIMSI(context);
		prefs.edit().putString(key + imsi, value).commit();
	}

	/**
	 * Despite the name, this writes the same IMSI-suffixed long entry as the other setters'
	 * pattern.
	 */
	public static void setSettingLong(Context context, String key, long value) {
		if (TextUtils.isEmpty(key) || context == null) {
			return;
		}
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		// This is stored under key plus IMSI, the form getPrefLong reads.
		prefs.edit().putLong(key + LeDuUtil.GetIMSI(context), value).commit();
	}
}
