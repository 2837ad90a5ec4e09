/*
 * Stores reading bookmarks in a SQLite table reached through DB, and each object is also one row
 * of that table. Static methods delete or list the bookmarks of a book or post, while instance
 * methods load one row by primary key, delete it, or save it. Every database call opens the DB
 * handle, runs one operation and closes it. Most failures are caught and turn into a false or
 * empty result. Rows become objects through LoadElement(Cursor), and lists are sorted newest first
 * by compareTo, which parses the millisecond timestamp that UpdateElement writes into readDate.
 */
package com.dorvotra.entity;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dorvotra.db.DB;
import com.dorvotra.interfaces.IDBElement;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 书签信息
 * */
public class BookMark implements Comparable<BookMark> , IDBElement,Serializable {
	private static final long serialVersionUID = -4492289201433100129L;
	/**
	 * Matched against the objectid column. If no row has this id, UpdateElement inserts instead of
	 * updating.
	 */
	private int id; // 主键
	private String bookInfoID = "";        //帖子ID
    private String bookID = "";            //书籍ID
    private String bookTitle = "";         //书籍标题
    private String chapterID = "";         //章节ID
    private String chapterTitle = "";      //章节标题
    /**
     * Once saved, this holds System.currentTimeMillis() as text, which compareTo parses as a long.
     */
    private String readDate = "";          //阅读时间
    private String offset_keywords = "";   //关键字
    private String offset = "";            //字符串偏移量
    
    /**
     * 根据书籍ID删除所有书签
     * @param context:上下文
     * @param bookID:书籍ID
     * @return boolean:是/否
     * */
    public static boolean DeleteBookMarksByBookID(Context context,String bookID){
    	// Stays false unless at least one row was deleted; an exception also leaves it false.
    	boolean result = false;
    	try{
    		SQLiteDatabase db = DB.getInstance(context).openDB();
    		int del = db.delete(DB.Const_TableName_ASK_BookMark, "bookID=?", new String[]{bookID});
    		db.close();
    		if(del > 0){
    			result = true;
    		}
    	}catch(Exception e){
    		
    	}
    	return result;
    }
    
    /**
     * 根据帖子ID删除所有书签
     * @param context:上下文
     * @param bookInfoID:帖子ID
     * @return boolean:是/否
     * */
    public static boolean DeleteBookMarksByBookInfoID(Context context,int bookInfoID){
    	// As in DeleteBookMarksByBookID, the result is true only when at least one row was
    	// removed.
    	boolean result = false;
    	try{
    		SQLiteDatabase db = DB.getInstance(context).openDB();
    		int del = db.delete(DB.Const_TableName_ASK_BookMark, "bookInfoID='"+String.valueOf(bookInfoID)+"'", null);
    		db.close();
    		if(del > 0){
    			result = true;
    		}
    	}catch(Exception e){
    		
    	}
    	return result;
    }
    
    /**
     * 根据小说ID获取该小说的书签列表
     * @param context
     * @param bookID 书籍ID
     * @return List<BookMark> 书签列表
     * */
    public static List<BookMark> GetBookMarksByBookID(Context context,String bookID){
    	// If nothing matches or the query throws, the method returns an empty list.
    	List<BookMark> bookMarks = new ArrayList<BookMark>();
    	try{
    		SQLiteDatabase db = DB.getInstance(context).openDB();
    		Cursor cursor = db.query(DB.Const_TableName_ASK_BookMark, null, "bookID=?", new String[]{bookID}, null, null, null);
    		// On an empty cursor moveToFirst leaves it past the last row, so the loop body never
    		// runs.
    		cursor.moveToFirst();
    		while(!cursor.isAfterLast()){
    			BookMark bookMark = new BookMark();
    			bookMark.LoadElement(cursor);
    			bookMarks.add(bookMark);
    			cursor.moveToNext();
    		}
    		cursor.close();
    		db.close();
    		// Orders the list newest first, using compareTo.
    		Collections.sort(bookMarks);
    	}catch(Exception e){
    		e.printStackTrace();
    	}
    	return bookMarks;
    }
    
    
    
    /**
     * 根据帖子ID获取该帖子整页的BookMark列表
     * @param context 上下文
     * @param bookInfoID 帖子ID
     * @return List<BookMark> 书签列表
     * */
    public static List<BookMark> GetBookMarksByBookInfoID(Context context,String bookInfoID){
    	// Built the same way as GetBookMarksByBookID, only filtered on bookInfoID.
    	List<BookMark> bookMarks = new ArrayList<BookMark>();
    	try{
    		SQLiteDatabase db = DB.getInstance(context).openDB();
    		Cursor cursor = db.query(DB.Const_TableName_ASK_BookMark, null, "bookInfoID=?", new String[]{bookInfoID}, null, null, null);
    		cursor.moveToFirst();
    		while(!cursor.isAfterLast()){
    			BookMark bookMark = new BookMark();
    			bookMark.LoadElement(cursor);
    			bookMarks.add(bookMark);
    			cursor.moveToNext();
    		}
    		cursor.close();
    		db.close();
    		Collections.sort(bookMarks);
    	}catch(Exception e){
    		e.printStackTrace();
    	}
    	return bookMarks;
    }
	
    /**
	 * 从数据库中删除
	 */
	public boolean DeleteElement(Context context){
		// True only when the delete removed at least one row whose objectid equals this id.
		boolean result = false;
		try{
			SQLiteDatabase db = DB.getInstance(context).openDB();
			int del = db.delete(DB.Const_TableName_ASK_BookMark, "objectid="+id, null);
			db.close();
			if(del > 0){
				result = true;
			}
		}catch(Exception e){
			
		}
		return result;
	}
	
	/**
	 * 获取数据根据ID
	 */
	public boolean LoadElement(Context context,int id){
		boolean result = false;
		try{
			SQLiteDatabase db = DB.getInstance(context).openDB();
			Cursor cursor = db.query(DB.Const_TableName_ASK_BookMark, null,"objectid="+id,null,null,null,null);
			// If no row has this id, the fields stay as they were, yet the method still returns
			// true; only an exception gives false.
			if(cursor.moveToFirst()){
				LoadElement(cursor);
			}
			cursor.close();
			db.close();
			result = true;
		}catch(Exception e){
			
		}
		return result;
	}
	
	public boolean LoadElement(Cursor cursor) {
		
		  // Columns are read by position, so the table must keep this order: id, bookInfoID,
		  // bookID, title, chapter ID, chapter title, read date, offset, keywords.
		  this.setId(cursor.getInt(0));
		  this.setBookInfoID(cursor.getString(1).trim());
		  this.setBookID(cursor.getString(2).trim());
		  this.setBookTitle(cursor.getString(3).trim());
		  this.setChapterID(cursor.getString(4).trim());
		  this.setChapterTitle(cursor.getString(5).trim());
		  this.setReadDate(cursor.getString(6).trim());
		  this.setOffset(cursor.getString(7).trim());
		  this.setOffset_keywords(cursor.getString(8).trim());
		
		return false;
	}
	
	/**
	  * 插入或更新
	  */
	public boolean UpdateElement(Context context){
		boolean result = false;
		try{
			ContentValues initialValues = new ContentValues();
			// A new object keeps id 0 unless LoadElement finds a row, so id > 0 afterwards means
			// the record already exists.
			BookMark bookMark1 = new BookMark();
			bookMark1.LoadElement(context, this.getId());
			if(!(bookMark1.getId() > 0)){
				bookMark1 = null;
			}
			SQLiteDatabase db = DB.getInstance(context).openDB();
			long updateReslt;
			//如果不存在该记录就插入
			if(bookMark1 == null){
								
				  initialValues.put("bookInfoID", this.getBookInfoID());
				  initialValues.put("bookId", this.getBookID());
				  initialValues.put("bookTitle", this.getBookTitle());
				  initialValues.put("chapterId", this.getChapterID());
				  initialValues.put("chapterName", this.getChapterTitle());
				  // The read date is replaced with the current time on every save, which moves
				  // this bookmark to the front of the sorted lists.
				  initialValues.put("readDate", System.currentTimeMillis()+"");
				  initialValues.put("offset", this.getOffset());
				  initialValues.put("offset_keywold", this.getOffset_keywords());
				
				//插入
				updateReslt = db.insert(DB.Const_TableName_ASK_BookMark, null, initialValues);
				if(updateReslt > 0){
					this.setId((int) updateReslt);
				}
			}else{
				initialValues.put("bookInfoID", this.getBookInfoID());
				initialValues.put("bookId", this.getBookID());
				initialValues.put("bookTitle", this.getBookTitle());
				initialValues.put("chapterId", this.getChapterID());
				initialValues.put("chapterName", this.getChapterTitle());
				initialValues.put("readDate", System.currentTimeMillis()+"");
				initialValues.put("offset", this.getOffset());
				initialValues.put("offset_keywold", this.getOffset_keywords());
				
				//更新
				updateReslt = db.update(DB.Const_TableName_ASK_BookMark, initialValues, "objectid='"+String.valueOf(this.getId()) +"'", null);
			}
			db.close();
			// After an insert this tests the new row ID; after an update it tests the count of
			// changed rows.
			if(updateReslt > 0){
				result  = true;
			}
			
		}catch(Exception e){
			e.printStackTrace();
		}
		return result;
	}
	
	//比较器(时间越晚的排在前面)
	public int compareTo(BookMark another) {
		// Stays 0 (treated as equal) when either readDate cannot be parsed, for example while it
		// is still the empty default.
		int result = 0;
		try{
			long first = Long.parseLong(this.readDate.trim());
			long after = Long.parseLong(another.getReadDate().trim());
			// Example: this=2000, another=1000 gives diff=1000, so the result is -1 and the later
			// bookmark sorts first.
			long diff = first -after;
			if(diff > 0){
				result = -1;
			}else if(diff < 0){
				result = 1;
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return result;
	}
	
	/**********************************************Getter&Setter*********************************************************/

	public String getBookInfoID() {
		return bookInfoID;
	}
	public void setBookInfoID(String bookInfoID) {
		this.bookInfoID = bookInfoID;
	}
	
	public String getBookTitle() {
		return bookTitle;
	}
	public void setBookTitle(String bookTitle) {
		this.bookTitle = bookTitle;
	}
	public String getBookID() {
		return bookID;
	}

	public void setBookID(String bookID) {
		this.bookID = bookID;
	}

	public String getChapterID() {
		return chapterID;
	}

	public void setChapterID(String chapterID) {
		this.chapterID = chapterID;
	}

	public String getChapterTitle() {
		return chapterTitle;
	}

	public void setChapterTitle(String chapterTitle) {
		this.chapterTitle = chapterTitle;
	}

	public String getReadDate() {
		return readDate;
	}

	public void setReadDate(String readDate) {
		this.readDate = readDate;
	}

	public String getOffset_keywords() {
		return offset_keywords;
	}

	public void setOffset_keywords(String offset_keywords) {
		this.offset_keywords = offset_keywords;
	}

	public String getOffset() {
		return offset;
	}

	public void setOffset(String offset) {
		this.offset = offset;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}


}
