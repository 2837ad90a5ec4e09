package com.tormedex.bean;

import org.json.JSONObject;

/**
 * 支付记录上传结果
 */
public class PayUploadResBean {
    public PublicBean publicBean;

    public PayUploadResBean parseJSON(JSONObject obj) {
        JSONObject pub = obj.optJSONObject("pub");
        if (pub != null) {
            // publicBean stays null when the response has no "pub".
            publicBean = new PublicBean().parseJSON(pub);
        }
        return this;
    }
}
