/*
 * Wraps one private SharedPreferences file behind a process-wide singleton. getInstance must be
 * called with a non-null Context before any other method. The first such call opens the file and
 * the single shared Editor, which every put method reuses and commits synchronously; later calls
 * only replace the stored Context. Besides typed getters and setters, the class keeps an app
 * counter, two reload values, a network pause flag, and a user id stored under a key built from
 * the IMSI and a channel.
 */
package com.tormedex.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.tormedex.api.AppConfig;
import com.dorvotra.utility.LeDuUtil;

/**
 * SharedPreferences操作类SharedPreferences方式一个的很简单的文件存储方式，可以用来存储少量的基础类型的数据
 *
 */
public class PreferenceManager2 {
    private static PreferenceManager2 instance = new PreferenceManager2();
    private static SharedPreferences prefs = null;
    private static Context appContext = null;
    private static SharedPreferences.Editor editor;

    ///////////////////////////// 定义读取的内容key ////////////////////////////////

    private final String usernameKey = "username";
    private final String userIdKey = "sp.user.id";

    public final String reloadNumMKey = "reloadNumM";

    public final String reloadNumSKey = "reloadNumS";

    /**
     * Description: 获取PreferenceManager2的唯一实例
     * Input: context上下文
     * Output: 返回唯一实例
     */
    public static PreferenceManager2 getInstance(Context ctx) {
        // The context is overwritten on every call, so getUserId and isGxbNetPaused use whichever
        // context was passed last.
        PreferenceManager2.appContext = ctx;
        if ((null == prefs) && (null != PreferenceManager2.appContext)) {
            prefs = PreferenceManager2.appContext.getSharedPreferences("melroro.shareInfo", Context.MODE_PRIVATE);
            editor = prefs.edit();
        }
        return instance;
    }

    public int getInt(String key, int defaultValue) {
        return prefs.getInt(key, defaultValue);
    }

    /**
     * Description: 获取参数key的long类型的value值
     * <p>
     * Input: key:参数key，defaultValue默认返回值
     * Output: 存在返回对应value,不存在返回defaultValue
     */
    public long getLong(String key, long defaultValue) {
        return prefs.getLong(key, defaultValue);
    }

    /**
     * Description: 获取参数key的boolean类型的value值
     * <p>
     * Input: key:参数key
     * Output: 存在返回对应value,不存在返回false
     */
    public boolean getBoolean(String key) {
        return prefs.getBoolean(key, false);
    }

    public boolean getBooleanOrDefault(String key, boolean defaultValue) {
        return prefs.getBoolean(key, defaultValue);
    }

    /**
     * Description: 获取参数key的String类型的value值
     * <p>
     * Input: key:参数key
     * Output: 存在返回对应value,不存在返回默认值""
     */
    public String getString(String key) {
        return prefs.getString(key, "");
    }

    /**
     * Description: 获取参数key的String类型的value值
     * <p>
     * Input: key:参数key,defaultValue：默认返回值
     * Output: 存在返回对应value,不存在返回defaultValue
     */
    public String getStringOrDefault(String key, String defaultValue) {
        return prefs.getString(key, defaultValue);
    }

    public String getUserId() {
        String imsi = "";
        try {
            // If reading the IMSI throws, an empty string is used and the key becomes the prefix
            // plus the channel alone; for example channel "c1" gives sp.user.idc1.
            imsi = LeDuUtil.GetIMSI(appContext);
        } catch (Exception e) {
        }

        // Only finds values stored by putUserId when channel equals AppConfig.getChannel().
        return prefs.getString(userIdKey + imsi + AppConfig.getChannel(), "");
    }

    public boolean putInt(String key, int value) {
        editor.putInt(key, value);
        // commit writes synchronously and returns whether the write succeeded.
        return editor.commit();
    }

    /**
     * Description: 写入或修改参数key的boolean类型的value值
     * <p>
     * Input: key:参数key,value:需要设置的值
     * Output: 返回成功或失败
     */
    public boolean putBoolean(String key, boolean value) {
        editor.putBoolean(key, value);
        return editor.commit();
    }

    /**
     * Description: 写入或修改参数key的String类型的value值
     * <p>
     * Input: key:参数key,value:需要设置的值
     * Output: 返回成功或失败
     */
    public boolean putString(String key, String value) {
        editor.putString(key, value);
        return editor.commit();
    }

    public boolean isGxbNetPaused() {
        // The default is true only when the device code equals this constant; a stored value
        // always takes precedence over it.
        boolean defaultValue = "K999999".equals(DeviceInfo.getDeviceCode(appContext));
        return getBooleanOrDefault("gxb.net.pause", defaultValue);
    }

    public void incrementAppCounter() {
        // Starts from 0 when nothing is stored, so the first call stores 1.
        int counter = getAppCounter();
        putInt("app.counter", ++counter);
    }

    public void setReloadNumM(String reloadNum) {
        // Unlike putString, the commit result is discarded.
        editor.putString(reloadNumMKey, reloadNum);
        editor.commit();
    }

    public void setReloadNumS(String reloadNum) {
        editor.putString(reloadNumSKey, reloadNum);
        editor.commit();
    }

    public boolean putUserId(String userId, String channel) {
        String imsi = "";
        try {
            imsi = LeDuUtil.GetIMSI(appContext);
        } catch (Exception e) {
        }

        // The key must be built exactly as in getUserId, or the stored id can never be read back.
        editor.putString(userIdKey + imsi + channel, userId);
        return editor.commit();
    }

    public int getAppCounter() {
        return getInt("app.counter", 0);
    }
}
