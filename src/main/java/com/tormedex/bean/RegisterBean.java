package com.tormedex.bean;

import org.json.JSONObject;

/**
 * 注册结果：本次注册请求的 id 与服务端分配的用户 id
 */
public class RegisterBean {
    public final String registerId;
    /**
     * Read from "pub", not "pri". Null without "pub", and "" if the key is missing.
     */
    public String userId;

    public RegisterBean(String registerId) {
        this.registerId = registerId;
    }

    public RegisterBean parseJSON(JSONObject obj) {
        JSONObject pub = obj.optJSONObject("pub");
        if (pub != null) {
            userId = pub.optString("userId");
        }
        return this;
    }
}
