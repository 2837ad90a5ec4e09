package com.dorvotra.utility;

import android.content.Context;
import android.widget.Toast;

/**
 * 统一的提示框，连续提示时复用同一个Toast，只显示最新的一条
 */
public class CustomToAst {

	private static Toast toast = null;

	public static void ShowToast(Context ctx, String msg) {
		if (ctx == null || msg == null)
			return;
		if (toast != null)
			toast.cancel();
		// The application context is used so the shared Toast never holds on to an activity.
		toast = Toast.makeText(ctx.getApplicationContext(), msg, Toast.LENGTH_SHORT);
		toast.show();
	}
}
