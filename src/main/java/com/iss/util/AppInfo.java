package com.iss.util;

import android.content.Context;
import android.content.pm.PackageInfo;

/**
 * 应用版本信息
 */
public class AppInfo {

	private static PackageInfo packageInfo(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * 版本号（versionCode），取不到时为 0
	 */
	public static int getRCode(Context context) {
		PackageInfo info = packageInfo(context);
		// Returns 0 when package info is missing.
		return info == null ? 0 : info.versionCode;
	}

	/**
	 * 接口版本，即版本名（versionName），取不到时为 ""
	 */
	public static String getApiVersion(Context context) {
		PackageInfo info = packageInfo(context);
		return info == null || info.versionName == null ? "" : info.versionName;
	}
}
