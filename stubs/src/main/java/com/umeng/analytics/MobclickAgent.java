// Stand-in for the Umeng analytics SDK (not served by any registry): only the members the app
// calls. It keeps the screen session in memory and sends nothing anywhere.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

	private static String currentPage = null;

	public static void onResume(Context ctx) {
		currentPage = ctx.getClass().getName();
	}

	public static void onPause(Context ctx) {
		currentPage = null;
	}

	public static void onKillProcess(Context ctx) {
		currentPage = null;
	}

	public static String getCurrentPage() {
		return currentPage;
	}
}
