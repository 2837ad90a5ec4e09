/*
 * Keeps a process-wide millisecond offset that is added to the system clock; for example, 5000
 * runs five seconds ahead. getCurrentTimeMillis and getFormattedTime both apply the current
 * offset, and getFormattedTime also logs the offset and the formatted local time.
 */
package com.tormedex.util;

import java.text.SimpleDateFormat;

public class TimeOffset {

    private static long offsetMillis = 0;

    public static long getCurrentTimeMillis() {
        return System.currentTimeMillis() + offsetMillis;
    }

    public static void setOffset(long offset) {
        offsetMillis = offset;
    }

    public static String getFormattedTime() {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String time = formatter.format(System.currentTimeMillis() + offsetMillis);
        Logger.info("UtilTimeOffset time = (" + offsetMillis + ")" + time);
        return time;
    }
}
