package com.dalreren.utils;

/**
 * 把一条记录追加到日志文件
 */
class RecordTask implements Runnable {
	private final String tag;
	private final Object msg;

	RecordTask(String tag, Object msg) {
		this.tag = tag;
		this.msg = msg;
	}

	@Override
	public void run() {
		// Prefixes the record with its tag in brackets. For example, tag "Pay" gives "[Pay] ...".
		PayLog.f("[" + tag + "] " + PayLog.toMsg(msg));
	}
}
