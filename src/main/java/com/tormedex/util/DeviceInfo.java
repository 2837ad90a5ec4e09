package com.tormedex.util;

import android.content.Context;
import android.os.Build;

import com.dorvotra.utility.LeDuUtil;

/**
 * 设备与渠道信息
 */
public class DeviceInfo {

    /**
     * 渠道号，即应用的媒体代码（R.string.mediacode）
     */
    public static String getChannelCode(Context context) {
        // Channel id and device code both return this same value.
        return LeDuUtil.getMediaCode(context);
    }

    public static String getChannelId(Context context) {
        return getChannelCode(context);
    }

    public static String getDeviceCode(Context context) {
        return getChannelCode(context);
    }

    public static String getAppCode() {
        // A fixed app code, not read from the package.
        return "melroro";
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getOs() {
        // E.g. "android" + "9" gives "android9", with no separator.
        return "android" + Build.VERSION.RELEASE;
    }

    public static String getImsi(Context context) {
        return LeDuUtil.GetIMSI(context);
    }

    public static String getImei(Context context) {
        return LeDuUtil.GetIMEI(context);
    }

    public static int getScreenWidth(Context context) {
        // In pixels for the current orientation.
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }
}
