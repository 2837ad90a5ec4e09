package com.tormedex.bean;

/**
 * 书架中的图书记录
 */
public class BookInfo {
    /**
     * Stored as one row of BookUtil's book table, keyed by bookid.
     */
    public String bookid;

    public String bookname;

    /**
     * 是否已加入书架，2 表示已从预加载进入阅读
     */
    public int isAddBook;

    /**
     * 当前阅读的章节 id
     */
    public String currentCatelogId;
}
