package com.tormedex.util;

import android.util.Base64;

/**
 * 请求校验串的编码（Base64）
 */
public class HashUtil {

    public static String encode(String s) {
        try {
            // NO_WRAP keeps the result on one line with no trailing newline.
            return Base64.encodeToString(s.getBytes("UTF-8"), Base64.NO_WRAP);
        } catch (Exception e) {
            Logger.printTrace(e);
            // On any failure callers get an empty string, never null.
            return "";
        }
    }
}
