package com.tormedex.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.tormedex.bean.BookInfo;
import com.tormedex.bean.ChannelTypeResBeanInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 图书与书城频道的数据库
 */
public class BookUtil {
    /**
     * 没有这本书时返回 null
     */
    public static BookInfo getBookInfo(Context context, String bookId) {
        // Each call opens its own helper and closes it in finally.
        DbHelper helper = new DbHelper(context);
        Cursor c = helper.getReadableDatabase().query("book", null, "bookid = ?", new String[]{bookId}, null, null, null);
        try {
            // No matching row returns null.
            if (!c.moveToFirst()) {
                return null;
            }
            BookInfo info = new BookInfo();
            info.bookid = c.getString(c.getColumnIndex("bookid"));
            info.bookname = c.getString(c.getColumnIndex("bookname"));
            info.isAddBook = c.getInt(c.getColumnIndex("isAddBook"));
            info.currentCatelogId = c.getString(c.getColumnIndex("currentCatelogId"));
            return info;
        } finally {
            c.close();
            helper.close();
        }
    }

    public static void saveBookInfo(Context context, BookInfo info) {
        ContentValues v = new ContentValues();
        v.put("bookid", info.bookid);
        v.put("bookname", info.bookname);
        v.put("isAddBook", info.isAddBook);
        v.put("currentCatelogId", info.currentCatelogId);
        DbHelper helper = new DbHelper(context);
        try {
            // bookid is the primary key, so this replaces the whole row, null fields included.
            helper.getWritableDatabase().insertWithOnConflict("book", null, v, SQLiteDatabase.CONFLICT_REPLACE);
        } finally {
            helper.close();
        }
    }

    public static List<ChannelTypeResBeanInfo.Channel> getChannelList(Context context) {
        List<ChannelTypeResBeanInfo.Channel> list = new ArrayList<ChannelTypeResBeanInfo.Channel>();
        DbHelper helper = new DbHelper(context);
        // Sorted by pos, which keeps the order passed to saveChannelList.
        Cursor c = helper.getReadableDatabase().query("channel", null, null, null, null, null, "pos");
        try {
            while (c.moveToNext()) {
                // must and defaul are not stored, so they stay null here.
                ChannelTypeResBeanInfo.Channel channel = new ChannelTypeResBeanInfo.Channel();
                channel.id = c.getString(c.getColumnIndex("id"));
                channel.name = c.getString(c.getColumnIndex("name"));
                channel.status = c.getString(c.getColumnIndex("status"));
                list.add(channel);
            }
        } finally {
            c.close();
            helper.close();
        }
        return list;
    }

    /**
     * 用新的频道列表替换原有的，保留列表顺序
     */
    public static void saveChannelList(Context context, List<ChannelTypeResBeanInfo.Channel> channels) {
        DbHelper helper = new DbHelper(context);
        SQLiteDatabase db = helper.getWritableDatabase();
        // The delete and the inserts commit together. If an exception is thrown, endTransaction
        // runs without success and rolls back, keeping the old list.
        db.beginTransaction();
        try {
            // An empty list leaves the table empty.
            db.delete("channel", null, null);
            int pos = 0;
            for (ChannelTypeResBeanInfo.Channel channel : channels) {
                ContentValues v = new ContentValues();
                v.put("id", channel.id);
                v.put("name", channel.name);
                v.put("status", channel.status);
                // Positions start at 0 and follow the list order.
                v.put("pos", pos++);
                db.insert("channel", null, v);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            helper.close();
        }
    }

    private static class DbHelper extends SQLiteOpenHelper {
        DbHelper(Context context) {
            // Version 1; onCreate runs only when the database file does not yet exist.
            super(context, "melroro.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE book (bookid TEXT PRIMARY KEY, bookname TEXT, isAddBook INTEGER, currentCatelogId TEXT)");
            // channel has no key; saveChannelList replaces the whole table on each save.
            db.execSQL("CREATE TABLE channel (id TEXT, name TEXT, status TEXT, pos INTEGER)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
