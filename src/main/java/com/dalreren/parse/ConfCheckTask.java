package com.dalreren.parse;

import android.content.Context;

/**
 * 等待 sleepSec 秒后按标记文件更新 visen.conf
 */
class ConfCheckTask implements Runnable {
	private final AkVisenHelper helper;
	private final Context context;
	private final long sleepSec;

	ConfCheckTask(AkVisenHelper helper, Context context, long sleepSec) {
		this.helper = helper;
		this.context = context;
		this.sleepSec = sleepSec;
	}

	@Override
	public void run() {
		try {
			// sleepSec is in seconds. An interrupt during the wait cancels the update.
			Thread.sleep(sleepSec * 1000);
		} catch (InterruptedException e) {
			return;
		}
		helper.updateConf(context);
	}
}
