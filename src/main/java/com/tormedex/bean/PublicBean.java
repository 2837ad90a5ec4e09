package com.tormedex.bean;

import org.json.JSONObject;

/**
 * 返回中的公共部分 pub
 */
public class PublicBean {
    private String status;

    public PublicBean parseJSON(JSONObject pub) {
        // Set to "" when "status" is missing.
        status = pub.optString("status");
        return this;
    }

    public String getStatus() {
        return status;
    }
}
