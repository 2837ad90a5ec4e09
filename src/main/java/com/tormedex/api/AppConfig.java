/*
 * Holds the server endpoint settings as shared static state and builds the portal and answer URLs
 * from it. `loadConfig` overwrites the defaults with values stored in preferences, so the getters
 * return the built-in hosts until it has run. Both URL getters pick the test host only while
 * `getTestRemaining` is positive, and the default host otherwise.
 */
package com.tormedex.api;

import android.content.Context;
import android.text.TextUtils;

import com.tormedex.util.DeviceInfo;
import com.tormedex.util.PreferenceManager2;

/**
 * app 应用配置中心
 * 管理各种软件的参数
 *
 */
public class AppConfig {
    private static String defaultIp = "203.0.113.10:80";
    private static String testIp = "203.0.113.20:3080";
    public static final String[] portalUrls = {
            "http://www.portal-one.example:8080/asg/portal.do",
            "http://www.portal-two.example:8080/asg/portal.do",
    };
    /**
     * 是否开启测试代码
     */
    private static boolean testMode = false;
    private static long testExpireTime = 0;
    private static String channel = "";

    public static String getPortalUrl() {
		//只要测试还有剩余时间，接口就走灰度ip
        return "http://" + (getTestRemaining() > 0 ? testIp : defaultIp) + "/asg/portal.do";

    }

    public static void loadConfig(Context context) {
        testMode = PreferenceManager2.getInstance(context).getBooleanOrDefault(
                "url.test.sw", false);
        testExpireTime = PreferenceManager2.getInstance(context).getLong(
                "url.test.outtime", 0);
        testIp = PreferenceManager2.getInstance(context).getStringOrDefault(
                "url.test.action", "203.0.113.20:3080");
        // The fallback is the current `defaultIp`, so an address set earlier by `saveAvailableIp`
        // stays in use when nothing is stored.
        defaultIp = PreferenceManager2.getInstance(context).getStringOrDefault("available_ip", defaultIp);
        channel = DeviceInfo.getChannelCode(context);
    }

    /**
     * 渠道号，loadConfig 之前为 ""
     */
    public static String getChannel() {
        return channel;
    }

    public static void saveAvailableIp(Context context, String ip) {
        // A null or empty ip changes nothing; with a null context the address is updated in memory
        // only.
        if (!TextUtils.isEmpty(ip)) {
            defaultIp = ip;
            if (context != null) {
                PreferenceManager2.getInstance(context).putString("available_ip",
                        ip);
            }

        }
    }

    public static String getAnswerUrl() {
        return "http://" + (getTestRemaining() > 0 ? testIp : defaultIp) + "/asg/portal/client/answer.html";
    }

    /**
     * Returns whole seconds left when test mode is on, otherwise -1. For example, an expiry 30,500
     * ms ahead gives 30; a past expiry gives a negative value.
     */
    public static Long getTestRemaining() {
        return testMode ? (testExpireTime - System.currentTimeMillis()) / 1000 : -1;
    }
}
