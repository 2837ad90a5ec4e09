package com.tormedex.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 书架中有更新的图书 id
 */
public class ShelfBookUpdateBean {
    public List<String> bookIds = new ArrayList<String>();

    public ShelfBookUpdateBean parseJSON(JSONObject obj) {
        JSONObject pri = obj.optJSONObject("pri");
        JSONArray list = pri == null ? null : pri.optJSONArray("bookIds");
        if (list != null) {
            for (int i = 0; i < list.length(); i++) {
                // optString turns non-string entries into text, e.g. 123 gives "123", and null
                // entries into "".
                bookIds.add(list.optString(i));
            }
        }
        return this;
    }
}
