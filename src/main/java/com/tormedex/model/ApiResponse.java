package com.tormedex.model;

import com.tormedex.bean.BookInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 书城页面数据：页面 id 与其中的图书
 */
public class ApiResponse {
    public String pid;
    public List<BookInfo> books = new ArrayList<BookInfo>();

    public ApiResponse parseJSON(JSONObject obj) {
        JSONObject pri = obj.optJSONObject("pri");
        if (pri != null) {
            pid = pri.optString("pid");
            JSONArray list = pri.optJSONArray("books");
            // The list check in the loop condition makes a missing "books" give no books.
            for (int i = 0; list != null && i < list.length(); i++) {
                JSONObject b = list.optJSONObject(i);
                // Entries that are not objects are skipped.
                if (b != null) {
                    BookInfo book = new BookInfo();
                    // Only id and name are filled; isAddBook stays 0 and currentCatelogId stays
                    // null.
                    book.bookid = b.optString("bookId");
                    book.bookname = b.optString("bookName");
                    books.add(book);
                }
            }
        }
        return this;
    }
}
