// Stand-in for the Getui push SDK (not served by any registry). No push server is reached:
// initialize() hands the app its client id the way the SDK does, as a broadcast to the app's
// receiver (action "com.igexin.sdk.action.<package>", extras action=10002 and clientid).
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

public class PushManager {

	public static final int ACTION_GET_CLIENTID = 10002;
	private static PushManager instance = null;
	private Tag[] tags = new Tag[0];

	public static synchronized PushManager getInstance() {
		if (instance == null)
			instance = new PushManager();
		return instance;
	}

	public void initialize(Context ctx) {
		Intent intent = new Intent("com.igexin.sdk.action." + ctx.getPackageName());
		intent.setPackage(ctx.getPackageName());
		intent.putExtra("action", ACTION_GET_CLIENTID);
		intent.putExtra("clientid", "gt" + Integer.toHexString((ctx.getPackageName() + Settings.Secure.ANDROID_ID).hashCode()));
		ctx.sendBroadcast(intent);
	}

	public boolean setTag(Context ctx, Tag[] tags) {
		this.tags = tags;
		return true;
	}
}
