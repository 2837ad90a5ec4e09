// Stand-in for the Umeng analytics SDK (not served by any registry): only the members the app
// calls. The key and channel are kept in memory; nothing is reported.
package com.umeng.analytics;

public class AnalyticsConfig {

	private static String appkey = "";
	private static String channel = "";

	public static void setAppkey(String key) {
		appkey = key;
	}

	public static void setChannel(String ch) {
		channel = ch;
	}
}
