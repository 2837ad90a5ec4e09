package com.tormedex.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 图书详情：书的信息与章节目录
 */
public class BookInfoResBeanInfo {
    public String bookId;
    public String bookName;
    /**
     * Chapters are appended, so parsing into the same object twice repeats them.
     */
    public List<ChapterInfoResBeanInfo> chapters = new ArrayList<ChapterInfoResBeanInfo>();

    public BookInfoResBeanInfo parseJSON(JSONObject obj) {
        // Without "pri", the ids stay null and chapters stays empty. Missing keys give "" through
        // optString.
        JSONObject pri = obj.optJSONObject("pri");
        if (pri != null) {
            bookId = pri.optString("bookId");
            bookName = pri.optString("bookName");
            JSONArray list = pri.optJSONArray("chapters");
            if (list != null) {
                for (int i = 0; i < list.length(); i++) {
                    // Entries that are not objects still add a chapter, with null fields.
                    chapters.add(new ChapterInfoResBeanInfo().parse(list.optJSONObject(i)));
                }
            }
        }
        return this;
    }

    /**
     * 一个章节；取章节内容时带正文 content
     */
    public class ChapterInfoResBeanInfo {
        /**
         * An inner class, so creating one needs a BookInfoResBeanInfo instance.
         */
        public String chapterId;
        public String chapterName;
        public String content;

        public ChapterInfoResBeanInfo parseJSON(JSONObject obj) {
            // For a response wrapped in "pri"; parse takes the chapter object itself.
            JSONObject pri = obj.optJSONObject("pri");
            return pri == null ? this : parse(pri);
        }

        ChapterInfoResBeanInfo parse(JSONObject c) {
            // A null object leaves all fields unchanged.
            if (c != null) {
                chapterId = c.optString("chapterId");
                chapterName = c.optString("chapterName");
                content = c.optString("content");
            }
            return this;
        }
    }
}
