// Stand-in for the Umeng analytics SDK (not served by any registry): only the members the app
// calls. It records nothing and sends nothing anywhere.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

	public static void onResume(Context ctx) {
	}

	public static void onPause(Context ctx) {
	}

	public static void onKillProcess(Context ctx) {
	}
}
