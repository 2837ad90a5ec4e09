// Stand-in for the Baidu push SDK (not served by any registry): the app only starts it, and no
// Baidu receiver exists in the app, so starting records the key and reaches no server.
package com.baidu.android.pushservice;

import android.content.Context;

public class PushManager {

	private static String apiKey = null;

	public static void startWork(Context ctx, int loginType, String key) {
		apiKey = key;
	}
}
