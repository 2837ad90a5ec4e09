/*
 * Answers connectivity questions through ConnectivityManager. isNetworkConnected scans every
 * network for one in the CONNECTED state, and isWifi asks about the Wi-Fi network alone and also
 * accepts CONNECTING. getNetworkType combines the two: "none" when nothing is connected, "wifi"
 * when Wi-Fi is up or coming up, and otherwise the active network's extra info from
 * getActiveExtraInfo.
 */
package com.tormedex.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 获取网络连接的工具类
 */

public class NetworkUtils {

    public static boolean isNetworkConnected(Context context) {
        try {

            ConnectivityManager connectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager != null) {
                NetworkInfo[] networkInfo = connectivityManager.getAllNetworkInfo();
                if (networkInfo != null) {
                    for (int i = 0; i < networkInfo.length; i++) {
                        if (networkInfo[i].getState() == NetworkInfo.State.CONNECTED) {
                            return true;
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any exception is logged and reported as not connected.
            Logger.printTrace(e);
        }
        return false;
    }

    /**
     * 判断是否为wifi状态
     * @param context Context
     * @return boolean
     */
    public static boolean isWifi(Context context) {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager != null) {
                NetworkInfo networkInfo = connectivityManager
                        .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                NetworkInfo.State networkState = networkInfo.getState();

                // CONNECTING counts too, so getNetworkType can answer "wifi" while the link is
                // still being set up.
                if (networkState == NetworkInfo.State.CONNECTED
                        || networkState == NetworkInfo.State.CONNECTING) {
                    return true;
                }
            }
        } catch (Exception e) {
            Logger.printTrace(e);
        }
        return false;
    }

    /**
     * 底层调用getActiveNetworkInfo取网络类型
     * @param context Context
     * @return String
     */
    public static String getNetworkType(Context context) {
        String netType = "none";
        boolean isConnected = isNetworkConnected(context);
        if (isConnected) {
            boolean isWifi = isWifi(context);
            if (isWifi) {
                netType = "wifi";
            } else {
                netType = getActiveExtraInfo(context);
            }
        }
        return netType;
    }

    /**
     * 底层调用getActiveNetworkInfo取当前网络的附加信息
     * @param context Context
     * @return String
     */
    public static String getActiveExtraInfo(Context context) {

        // Unlike the checks above, this method does not catch exceptions, so they reach the
        // caller.
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        String extraInfo = "";
        // Returns an empty string when there is no active network or it is not available; whatever
        // getExtraInfo returns, including null, is passed through.
        if (info != null && info.isAvailable()) {
            extraInfo = info.getExtraInfo();
        }
        return extraInfo;
    }
}
