// Stand-in for the XG push SDK (not served by any registry). The SDK delivers its results to the
// app's receiver as broadcasts; this base class turns them into the callbacks: action
// "com.tencent.android.tpush.action.FEEDBACK" with extra "type" = "register" (extras errorCode,
// token) or "settag" (errorCode, tag); "com.tencent.android.tpush.action.PUSH_MESSAGE" with
// extra "content".
package com.tencent.android.tpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class XGPushBaseReceiver extends BroadcastReceiver {

	public static final String ACTION_FEEDBACK = "com.tencent.android.tpush.action.FEEDBACK";
	public static final String ACTION_PUSH_MESSAGE = "com.tencent.android.tpush.action.PUSH_MESSAGE";

	/**
	 * Only push messages, registration and set-tag feedback are dispatched here; this stub never
	 * calls the unregister, delete-tag or notification callbacks, which the SDK's receiver
	 * delivers.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		if (ACTION_PUSH_MESSAGE.equals(intent.getAction())) {
			onTextMessage(context, new XGPushTextMessage(intent.getStringExtra("content")));
		} else if (ACTION_FEEDBACK.equals(intent.getAction())) {
			int errorCode = intent.getIntExtra("errorCode", 0);
			String type = intent.getStringExtra("type");
			if ("register".equals(type)) {
				onRegisterResult(context, errorCode, new XGPushRegisterResult(intent.getStringExtra("token")));
			} else if ("settag".equals(type)) {
				onSetTagResult(context, errorCode, intent.getStringExtra("tag"));
			}
		}
	}

	public abstract void onRegisterResult(Context context, int errorCode, XGPushRegisterResult message);

	public abstract void onUnregisterResult(Context context, int errorCode);

	public abstract void onSetTagResult(Context context, int errorCode, String tagName);

	public abstract void onDeleteTagResult(Context context, int errorCode, String tagName);

	public abstract void onTextMessage(Context context, XGPushTextMessage message);

	public abstract void onNotifactionClickedResult(Context context, XGPushClickedResult clickedResult);

	public abstract void onNotifactionShowedResult(Context context, XGPushShowedResult notifiShowedRlt);
}
