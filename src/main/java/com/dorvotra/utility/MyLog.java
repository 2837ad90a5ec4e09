/*
 * Writes error-level log lines only while islog is true, adding the epoch-millisecond time when
 * islogtime is true; both flags start false.
 */
package com.dorvotra.utility;

import android.util.Log;

public class MyLog {

    public static Boolean islog = false;// 是否打印日志标志
    public static Boolean islogtime = false;// 是否打印时间标志

    public static void e(String tag, String msg) {
        if (islog) {
            if (islogtime) {
                msg += " t:" + String.valueOf(System.currentTimeMillis());
            }
            Log.e(tag, msg);
        }
    }
}
