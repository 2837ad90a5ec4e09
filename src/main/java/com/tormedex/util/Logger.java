package com.tormedex.util;

import com.dalreren.utils.PayLog;

/**
 * 日志，交给 PayLog 输出
 */
public class Logger {
    /**
     * Used by debug and the one-argument info; the other methods take the caller's tag.
     */
    private static final String TAG = "melroro";

    /**
     * Every method hands its work straight to PayLog; this class adds nothing of its own.
     */
    public static void d(String tag, String msg) {
        PayLog.d(tag, msg);
    }

    public static void debug(String msg) {
        PayLog.d(TAG, msg);
    }

    public static void info(String msg) {
        PayLog.i(TAG, msg);
    }

    public static void info(String tag, String msg) {
        PayLog.i(tag, msg);
    }

    public static void error(String tag, String msg) {
        PayLog.e(tag, msg);
    }

    public static void error(String tag, String msg, Exception e) {
        PayLog.e(tag, msg, e);
    }

    public static void printTrace(Exception e) {
        PayLog.printStackTrace(e);
    }

    public static void writeToFile(String path, String line) {
        PayLog.f(path, line);
    }
}
