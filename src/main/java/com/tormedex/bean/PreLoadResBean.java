package com.tormedex.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 预加载的章节
 */
public class PreLoadResBean {
    public List<BookInfoResBeanInfo.ChapterInfoResBeanInfo> chapters = new ArrayList<BookInfoResBeanInfo.ChapterInfoResBeanInfo>();

    public PreLoadResBean parseJSON(JSONObject obj) {
        JSONObject pri = obj.optJSONObject("pri");
        JSONArray list = pri == null ? null : pri.optJSONArray("chapters");
        if (list != null) {
            // This instance only serves as the outer object the inner chapter class needs.
            BookInfoResBeanInfo book = new BookInfoResBeanInfo();
            for (int i = 0; i < list.length(); i++) {
                // Entries that are not objects still add a chapter, with null fields.
                chapters.add(book.new ChapterInfoResBeanInfo().parse(list.optJSONObject(i)));
            }
        }
        return this;
    }
}
