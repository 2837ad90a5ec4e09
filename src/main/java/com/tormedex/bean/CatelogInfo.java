package com.tormedex.bean;

/**
 * 一本书的一个章节
 */
public class CatelogInfo {
    public String bookid;

    public String catelogid;

    public String getKey() {
        // E.g. bookid "12" and catelogid "3" give "12_3".
        return bookid + "_" + catelogid;
    }
}
