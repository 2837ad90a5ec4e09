/*
 * Reads device connectivity through ConnectivityManager to tell whether any network or WiFi is
 * connected and whether the active link is mobile or WiFi. For mobile links, the mobile network's
 * extra info is matched against the wapType names: getWapProxy turns a match into a fixed HttpHost
 * on port 80, and wapConnected only reports whether a match exists.
 */
package com.dorvotra.utility;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.apache.http.HttpHost;

public class NetStatus {
    /**
     * Compared case-insensitively; each index selects one proxy getter in getProxyHttpHost.
     */
    private static final String[] wapType = {"cmwap", "Uniwap", "ctwap", "3gwap"};

    /**
     * The three codes differ only in their lowest two bits and are compared by equality in
     * getWapProxy and wapConnected.
     */
    public static final int NETWORK_WIFI = 0b1110000000000001;
    public static final int NETWORK_MOBILE = 0b1110000000000010;
    public static final int NO_NETWORK = 0b1110000000000011;


    /**
     * 获取目前网络联接类型
     *
     * @return NETWORK_WIFI,NETWORK_MOBILE,NO_NETWORK
     */
    public static int getActiveNetworkType(Context context) {
        int type = NO_NETWORK;
        try {
            ConnectivityManager conMan = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // Any type name other than MOBILE, ignoring case, maps to NETWORK_WIFI; a null active
            // network makes getTypeName throw, and the catch returns NO_NETWORK.
            type = conMan.getActiveNetworkInfo().getTypeName().equalsIgnoreCase("MOBILE") ?
                    NETWORK_MOBILE : NETWORK_WIFI;
            return type;
        } catch (Exception e) {
            e.printStackTrace();
            return NO_NETWORK;
        }
    }

    /**
     * Builds a new HttpHost on each call; entries 0, 1 and 3 of wapType get this same address, and
     * entry 2 gets another.
     */
    private static HttpHost getChinaMobileWapProxy() {
        String defaultProxy = "10.0.0.172";
        int defaultProxyPort = 80;
        HttpHost proxy = new HttpHost(defaultProxy, defaultProxyPort);
        return proxy;
    }

    private static HttpHost getChinaTelecomWapProxy() {
        String defaultProxy = "10.0.0.200";
        int defaultProxyPort = 80;
        HttpHost proxy = new HttpHost(defaultProxy, defaultProxyPort);
        return proxy;
    }

    private static HttpHost getChinaUnicom3GWapProxy() {
        String defaultProxy = "10.0.0.172";
        int defaultProxyPort = 80;
        HttpHost proxy = new HttpHost(defaultProxy, defaultProxyPort);
        return proxy;

    }

    private static HttpHost getChinaUnicomWapProxy() {
        String defaultProxy = "10.0.0.172";
        int defaultProxyPort = 80;
        HttpHost proxy = new HttpHost(defaultProxy, defaultProxyPort);
        return proxy;
    }

    /**
     * Picks the proxy by the wapType index that matches, ignoring case; an unmatched or null name
     * returns null, because equalsIgnoreCase(null) is false.
     */
    private static HttpHost getProxyHttpHost(String typeName) {
        if (wapType[0].equalsIgnoreCase(typeName)) {
            return getChinaMobileWapProxy();
        } else if (wapType[1].equalsIgnoreCase(typeName)) {
            return getChinaUnicomWapProxy();
        } else if (wapType[2].equalsIgnoreCase(typeName)) {
            return getChinaTelecomWapProxy();
        } else if (wapType[3].equalsIgnoreCase(typeName)) {
            return getChinaUnicom3GWapProxy();
        } else {
            return null;
        }
    }

    /**
     * 如果wap的网络是可向连接的,返回对应的代理,否则返回为null;
     */
    public static HttpHost getWapProxy(Context context) {

        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A proxy is looked up only when a network is connected and the active type is mobile, so
        // WiFi or no connection gives null.
        if (isNetworkAvailable(context)) {
            int type = getActiveNetworkType(context);
            if (type == NETWORK_MOBILE) {
                // Uses the extra info of the mobile network entry, not of the active network.
                return getProxyHttpHost(connectivity.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getExtraInfo());
            }
        }
        return null;
    }

    /**
     * True only for a non-null active network that reports isConnected; any exception yields
     * false.
     */
    public static boolean isNetworkAvailable(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

            NetworkInfo info = cm.getActiveNetworkInfo();

            if (info != null && info.isConnected()) {
                return true;
            }

            return false;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * * 检查WIFI是否存在连接并可用。
     * 这里我们只要知道手机在链接无线网，来判断是不是存在可用
     * 的链接，返回true为有可用的，返回false为无可用的。
     *
     * @param context
     * @return 是否存在WIFI链接的判断通过
     */
    public static boolean isWiFiActive(Context context) {
        // Checks every network entry, not only the active one, and returns true at the first
        // connected entry whose type name is exactly WIFI, a case-sensitive match unlike the
        // MOBILE check.
        Context cContext = context.getApplicationContext();
        //获取手机所有连接管理对象（包括对wi-fi,net等连接的管理）
        ConnectivityManager manager = (ConnectivityManager) cContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager != null) {
            //获取网络连接管理的对象
            NetworkInfo[] infos = manager.getAllNetworkInfo();

            if (infos != null) {
                for (int i = 0; i < infos.length; i++) {
                    //判断获取到的所有连接管理对象是否包含WiFi，并判断是否连接成功
                    if (infos[i].getTypeName().equals("WIFI") && infos[i].isConnected()) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * 网络是否是wap
     * @param context
     * @return
     */
    public static boolean wapConnected(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        int type = getActiveNetworkType(context);
        if (type == NETWORK_MOBILE) {
            String extraname = connectivity.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getExtraInfo();
            // Uses the same case-insensitive match as getProxyHttpHost, so a true result means
            // getWapProxy finds a proxy whenever isNetworkAvailable also holds.
            for (int i = 0; i < wapType.length; i++) {
                if (wapType[i].equalsIgnoreCase(extraname)) {
                    return true;
                }
            }
        }
        return false;
    }

}
