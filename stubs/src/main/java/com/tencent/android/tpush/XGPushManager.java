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
		Intent intent = new Intent(XGPushBaseReceiver.ACTION_FEEDBACK);
		intent.setPackage(ctx.getPackageName());
		intent.putExtra("type", "register");
		intent.putExtra("errorCode", 0);
		intent.putExtra("token", token);
		ctx.sendBroadcast(intent);
	}

	public static void setTag(Context ctx, String tagName) {
		Intent intent = new Intent(XGPushBaseReceiver.ACTION_FEEDBACK);
		intent.setPackage(ctx.getPackageName());
		intent.putExtra("type", "settag");
		intent.putExtra("errorCode", 0);
		intent.putExtra("tag", tagName);
		ctx.sendBroadcast(intent);
	}
}
