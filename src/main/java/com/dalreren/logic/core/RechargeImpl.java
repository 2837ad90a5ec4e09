package com.dalreren.logic.core;

import android.app.Activity;
import android.widget.Toast;

import com.dalreren.parse.PageParser;

/**
 * 充值流程的公共方法
 */
class RechargeImpl {

	/**
	 * 可在任意线程调用，在界面线程显示
	 */
	static void showToast(final Activity activity, final String msg) {
		// Toasts must be shown on the UI thread. Posting through runOnUiThread lets background
		// threads call this.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * 充值结果文字是否表示成功（visen.conf [pagetype] 的 type_recharge_success 规则）
	 */
	static boolean isRechargeSuccess(Activity activity, String pageContent) {
		// This reloads the conf on every call, so it picks up the current file.
		return PageParser.getdefault(activity).isPageType(pageContent, "type_recharge_success");
	}
}
