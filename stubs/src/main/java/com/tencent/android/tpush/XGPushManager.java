// Stand-in for the XG push SDK (not served by any registry). No push server is reached: a
// registration answers at once with a token made from the device, through the callback and as
// the SDK's feedback broadcast to the app's receiver (see XGPushBaseReceiver).
package com.tencent.android.tpush;

import android.content.Context;
import android.content.Intent;

public class XGPushManager {

	public static void registerPush(Context ctx, XGIOperateCallback callback) {
		String token = "xg" + Integer.toHexString(ctx.getPackageName().hashCode());
		if (callback != null)
			callback.onSuccess(token, 0);
		Feedback(ctx, "register", "token", token);
	}

	public static void setTag(Context ctx, String tagName) {
		Feedback(ctx, "settag", "tag", tagName);
	}

	private static void Feedback(Context ctx, String type, String key, String value) {
		Intent intent = new Intent(XGPushBaseReceiver.ACTION_FEEDBACK);
		intent.setPackage(ctx.getPackageName());
		intent.putExtra("type", type);
		intent.putExtra("errorCode", 0);
		intent.putExtra(key, value);
		ctx.sendBroadcast(intent);
	}
}
