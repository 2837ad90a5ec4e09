/*
 * BasicPayActivity screen that supplies pay type 1001 and its header title. It also holds a dialog
 * cancel listener that forwards a cancellation to an Activity as a Back key press.
 */
package com.dorvotra.pay;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.KeyEvent;

public class AlipayActivity extends BasicPayActivity{

	
	@Override
	public Integer SetPayType() {
		return 1001;
	}

	@Override
	public String SetPayTitle() {
		return "支付宝支付";
	}
	
	/**
	 * 对话框取消监听器，取消时按返回键处理
	 * 
	 */
	public static class AlixOnCancelListener implements DialogInterface.OnCancelListener {
		Activity mcontext;

		public AlixOnCancelListener(Activity context) {
			mcontext = context;
		}

		/**
		 * Passes a null KeyEvent, so the target's onKeyDown must cope without an event object.
		 */
		public void onCancel(DialogInterface dialog) {
			mcontext.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		}
	}
	
	
}
