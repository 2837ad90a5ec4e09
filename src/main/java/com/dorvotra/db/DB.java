/*
 * Opens the app's private SQLite database, upgrades older table layouts and creates the five
 * tables, once per process, through a lazily built singleton. The constructor does all schema work
 * and then closes the connection, so callers reopen it through openDB, which reuses the shared
 * static handle while it stays open.
 */
package com.dorvotra.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class DB {
	
	/**
	 * These non-final names are initialized in textual order before the SQL strings below that
	 * concatenate them; moved beneath those strings, they would leave "null" in the statements.
	 */
	public static String Const_TableName_ASK_BookInfo = "ASK_BookInfo";
	public static String Const_TableName_ASK_BookMark = "ASK_BookMark";
	public static String Const_TableName_ASK_BookChapter = "ASK_BookChapter";
	public static String Const_TableName_ASK_DownInfo = "ASK_DownInfo";
	public static String Const_TableName_ASK_GameCenter = "ASK_GameCenter";
	
	private static final String DATABASE_NAME = "LeDu.db";
	/**
	 * Holds the Context from the first getInstance call; contexts passed later are ignored.
	 */
	private Context ctx = null;
	private static volatile DB dao = null;// 单例模式
	private static volatile SQLiteDatabase db;

	private DB(Context ctx) {
		this.ctx = ctx;
		db = openDB();
		///////////////////////////////////////////////////////////////////////////////////
		//处理老版本数据库适应新版本使用的方法
		///////////////////////////////////////////////////////////////////////////////////
		try {
			// Each ALTER adds one column to a table of an older layout; it throws, and the
			// exception is ignored, when the column exists or the table does not exist yet, as on
			// a fresh install, where the CREATE statements that follow build the full column
			// lists.
			db.execSQL("ALTER TABLE " + Const_TableName_ASK_BookInfo + " add 'orderno' TEXT");
		} catch (Exception e) { }
		try {
			db.execSQL("ALTER TABLE " + Const_TableName_ASK_BookInfo + " add 'isupdate' INTEGER");
		} catch (Exception e) { }
		try {
			db.execSQL("ALTER TABLE " + Const_TableName_ASK_BookInfo + " add 'bookintro' TEXT");
		} catch (Exception e) { }
		try {
			db.execSQL("ALTER TABLE " + Const_TableName_ASK_BookInfo + " add 'downstatus' TEXT");
		} catch (Exception e) { }
		try {
			db.execSQL("ALTER TABLE " + Const_TableName_ASK_DownInfo + " add 'pushid' TEXT");
		} catch (Exception e) { }
		try {
			db.execSQL("ALTER TABLE " + Const_TableName_ASK_DownInfo + " add 'packagename' TEXT");
		} catch (Exception e) { }
		try {
			db.execSQL("ALTER TABLE " + Const_TableName_ASK_DownInfo + " add 'downtype' TEXT");
		} catch (Exception e) { }
		///////////////////////////////////////////////////////////////////////////////////
		//处理老版本数据库适应新版本使用的方法结束
		///////////////////////////////////////////////////////////////////////////////////
		
		// 创建表
		db.execSQL(SQL_CREATE_ASK_BOOKINFO);
		db.execSQL(SQL_CREATE_ASK_BOOKMARK);
		db.execSQL(SQL_CREATE_ASK_BOOKChapter);
		db.execSQL(SQL_CREATE_ASK_DOWNINFO);
		// The statement names ASK_GAMECENTER literally; SQLite matches table names
		// case-insensitively, so it is the same table as Const_TableName_ASK_GameCenter.
		db.execSQL(SQL_CREATE_ASK_GAMECENTER);// create ask_gamecenter表
		
		// After construction db is closed, so openDB must run before any query.
		db.close();
	}

	/*
	 * 单例模式
	 */
	public static DB getInstance(Context context) {//获取唯一实例
		// Double-checked locking: the volatile dao lets the unlocked check skip synchronization
		// once built, and the inner check stops two threads from both constructing.
		if (dao == null) {
			synchronized (DB.class) {
				if (dao == null) {
					dao = new DB(context);
				}
			}
		}
		return dao;
	}

	/**
	 * 打开或创建数据库
	 */
	public SQLiteDatabase openDB() {
		// Reopens only when db is unset or closed, as after the constructor's close, so repeated
		// calls share one connection.
		if (db == null || !db.isOpen()) {
			db = ctx.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE,
					null);
		}
		return db;
	}
	
	/**
	 * The columns orderno through downstatus match the constructor's ALTERs, as do DownInfo's
	 * pushid, packagename and downtype, so new and upgraded tables end up with the same columns.
	 */
	private static final String SQL_CREATE_ASK_BOOKINFO = "CREATE TABLE IF NOT EXISTS " + Const_TableName_ASK_BookInfo + "("
			+ "objectid INTEGER PRIMARY KEY," + "booktype INTEGER," + "bookID TEXT," + "bookTitle TEXT,"
			+ "bookImg TEXT," + "bookPath TEXT," + "lastReadChapterID TEXT," + "readingPostion TEXT,"
			+ "lastReadingDate TEXT," + "totleSize TEXT," + "orderno TEXT," + "isupdate INTEGER," + "bookintro TEXT," + "downstatus TEXT"
			+ ");";
	private static final String SQL_CREATE_ASK_BOOKMARK = "CREATE TABLE IF NOT EXISTS " + Const_TableName_ASK_BookMark + "("
			+ "objectid INTEGER PRIMARY KEY," + "bookInfoID TEXT," + "bookId TEXT," + "bookTitle TEXT,"
			+ "chapterId TEXT," + "chapterName TEXT," + "readDate TEXT," + "offset TEXT," + "offset_keywold TEXT" + ");";
	private static final String SQL_CREATE_ASK_BOOKChapter = "CREATE TABLE IF NOT EXISTS " + Const_TableName_ASK_BookChapter + "("
			+ "objectid INTEGER PRIMARY KEY," + "bookInfoID TEXT," + "bookid TEXT," + "chapterid TEXT,"
			+ "chaptertitle TEXT," + "chaptercontent TEXT," + "chaptersort INTEGER" + ");";
	// 下载表 Ask_DownInfo
	private static final String SQL_CREATE_ASK_DOWNINFO = "CREATE TABLE IF NOT EXISTS " + Const_TableName_ASK_DownInfo + " ("
			+ "objectid INTEGER PRIMARY KEY," + "guid TEXT," + "name TEXT," + "filetype TEXT,"
			+ "filesize TEXT," + "status INTEGER," + "fileurl TEXT," + "localpath TEXT," + "downtime TEXT," + "downtaskid TEXT,"
			+ "pushid TEXT," + "packagename TEXT," + "downtype TEXT"
			+ ");";
	// 最近玩过游戏
	private static final String SQL_CREATE_ASK_GAMECENTER = "create table if not exists ASK_GAMECENTER("
			+ "objectid INTEGER PRIMARY KEY," + "packagename TEXT," + "gamename TEXT," + "gameinfo TEXT," 
			+ "lastplaytime TEXT" + ");";

}
