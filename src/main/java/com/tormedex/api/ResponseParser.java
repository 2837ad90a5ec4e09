/*
 * Turns server JSON strings into result beans. Most methods build a JSONObject and hand it to the
 * bean's own parseJSON, so malformed text surfaces as JSONException. parseHost and parseUserId
 * instead read specific nested fields and map missing data to null or empty strings rather than
 * throwing.
 */
package com.tormedex.api;

import android.content.Context;
import android.text.TextUtils;

import com.tormedex.bean.BookInfoResBeanInfo;
import com.tormedex.bean.ChannelTypeResBeanInfo;
import com.tormedex.bean.PayUploadResBean;
import com.tormedex.bean.PreLoadResBean;
import com.tormedex.bean.RegisterBean;
import com.tormedex.bean.ShelfBookUpdateBean;
import com.tormedex.model.ApiResponse;
import com.tormedex.util.Logger;

import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服务器返回就解析类
 * <pre>
 *     返回过来的是json，然后把他转换成各种类
 * </pre>
 */
public class ResponseParser {
    public ResponseParser(Context context) {
        context.getApplicationContext();
    }

    public RegisterBean parseRegisterBean(String json, String registerId) throws JSONException {
        JSONObject obj = new JSONObject(json);
        return new RegisterBean(registerId).parseJSON(obj);
    }

    public ShelfBookUpdateBean parseShelfBookUpdate(String json) throws JSONException {
        JSONObject obj = new JSONObject(json);
        return new ShelfBookUpdateBean().parseJSON(obj);
    }

    public BookInfoResBeanInfo parseBookInfo(String json) throws JSONException {
        JSONObject obj = new JSONObject(json);
        return new BookInfoResBeanInfo().parseJSON(obj);
    }

    public PreLoadResBean parsePreLoad(String json) throws JSONException {
        JSONObject obj = new JSONObject(json);
        return new PreLoadResBean().parseJSON(obj);
    }

    public PayUploadResBean parsePayUpload(String json) throws JSONException {
        JSONObject obj = new JSONObject(json);
        return new PayUploadResBean().parseJSON(obj);
    }

    /**
     * There are three outcomes. Empty input, or input with no pri object, gives null. A pri object
     * with no usable ip gives an empty string. Otherwise the result is the ip's host, with the
     * port appended when one is given.
     */
    public String parseHost(String json) throws JSONException {
        if (json == null || json.equals("")) {
            return null;
        }
        JSONObject jarr = new JSONObject(json);
        JSONObject pri = jarr.optJSONObject("pri");
        if (pri != null) {
            String ip = pri.optString("ip");
            if (ip != null && ip.length() > 0) {
                URL url;
                try {
                    url = new URL(ip);
                    int port = url.getPort();
                    // URL.getPort returns -1 when the address has no explicit port, so an ip with
                    // only scheme and host returns just the host, while one with port 8080 returns
                    // host:8080.
                    if (port < 0) {
                        return url.getHost();
                    }
                    return url.getHost() + ":" + url.getPort();
                } catch (MalformedURLException e) {
                    // A malformed ip is logged and treated like a missing one, falling through to
                    // the empty string.
                    Logger.printTrace(e);
                }
            }
            return "";
        }
        return null;
    }

    public ChannelTypeResBeanInfo parseChannelList(String json) throws JSONException {
        JSONObject obj = new JSONObject(json);
        ChannelTypeResBeanInfo dd = new ChannelTypeResBeanInfo();
        dd.parseJSON(obj);
        return dd;
    }

    public BookInfoResBeanInfo.ChapterInfoResBeanInfo parseChapterInfo(String json) throws JSONException {
        JSONObject obj = new JSONObject(json);
        // ChapterInfoResBeanInfo is an inner class, so an outer BookInfoResBeanInfo is created
        // just to construct it.
        return new BookInfoResBeanInfo().new ChapterInfoResBeanInfo().parseJSON(obj);
    }

    public ApiResponse parseBookStoreInfo(String storeData) throws JSONException {
        return new ApiResponse().parseJSON(new JSONObject(storeData));
    }

    /**
     * Returns an empty string, not null, for empty input, a missing pub object or a missing
     * userId, since optString gives an empty string for absent keys.
     */
    public String parseUserId(String s) throws JSONException {
        String userId = "";
        if (!TextUtils.isEmpty(s)) {
            JSONObject jsonObject = new JSONObject(s);
            JSONObject pub = jsonObject.optJSONObject("pub");
            if (pub != null) {
                userId = pub.optString("userId");
            }
        }
        return userId;
    }
}
