package com.dalreren.utils;

/**
 * 取当前调用栈（去掉 PayLog 与本类自身的帧）
 */
class StackTraceHelper {

	String buildTrace() {
		return buildTrace(Integer.MAX_VALUE);
	}

	/**
	 * @param depth 最多输出的帧数
	 */
	String buildTrace(int depth) {
		StringBuilder sb = new StringBuilder();
		int n = 0;
		// Frames from PayLog and this class are skipped and don't count toward depth.
		for (StackTraceElement e : new Throwable().getStackTrace()) {
			String cls = e.getClassName();
			if (cls.equals(StackTraceHelper.class.getName()) || cls.equals(PayLog.class.getName())) {
				continue;
			}
			// A depth of 0 or less gives "".
			if (n++ >= depth) {
				break;
			}
			sb.append("\n\tat ").append(e);
		}
		return sb.toString();
	}
}
