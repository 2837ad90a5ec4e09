/*
 * Represents a book on the local shelf and maps it between SQLite rows and SOAP objects, in both
 * directions. The static finders open the shared database through DB, query the book table by
 * server id, local path or type, and build instances with LoadElement(Cursor). SaveToDB calls
 * CheckExist to choose between insert and update, then reads the stored row back so the caller
 * gets the objectid the database assigned. SetBookUpdate and SetBookDownSuccess load books, flag
 * them and save them. Lists are sorted by compareTo, most recently read first.
 */
package com.dorvotra.entity;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dorvotra.db.DB;
import com.dorvotra.db.LocalData;
import com.dorvotra.interfaces.IDBElement;
import com.dorvotra.interfaces.ISoapObjectElement;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.ksoap2.serialization.SoapObject;

public class BookInfo implements Serializable,IDBElement,ISoapObjectElement,Comparable<BookInfo> {

	/**
	 * Database row id. 0 means the row has not been read from or assigned by the database, and
	 * CheckExist then falls back to bookID or path.
	 */
	private Integer objectid = 0;
	/**
	 * 2 is the default and the only type SetBookUpdate flags. After saving, a type 1 book is found
	 * again by path rather than by bookID.
	 */
	private Integer bookType = 2;
	private  String bookID = "0";
	private  String bookTitle = "";
	private  String bookImg = "";
	private  String bookPath="";
	private  String lastReadChapterID = "0";
	private  String lastReadPostion = "0"; 
	private Date lastReadDate = new Date();
	private Integer totalsize = 0;
	private String orderNO = "";
	private Integer isUpdate = 0;
	private String className = "";
	private String bookWriter = "";
	private String totalView = "";
	private String bookIntro = "";
	private String textNum = "";
	private Integer downstatus = 0; // set to 1 once the download has finished
	private String endStatus = "\u6b63\u5728\u8fde\u8f7d";
	
	/**
	 * No method here stores or loads this list; it is only reached through its accessors.
	 */
	private List<Chapter> chapterList = null;
	
	/**
	 * Returns a book built from the first row whose bookID matches. Returns null when no row
	 * matches or the query throws.
	 */
	public static BookInfo GetBookInfoByBookID(Context context,String bookID){
		BookInfo result = null;
		try {
			SQLiteDatabase db = DB.getInstance(context).openDB();			
			Cursor cur = db.query(DB.Const_TableName_ASK_BookInfo, null, "bookID=?", new String[]{bookID}, null, null, null);
			if (cur.moveToFirst()){
				result = new BookInfo();
				result.LoadElement(cur);
			}
			else
				result = null;
			cur.close();
			db.close();
		} catch (Exception e) {
			e.printStackTrace();
		}		
    	return result;
	}
	
	/**
	 * Works like GetBookInfoByBookID but matches the local path. Opening the database happens
	 * outside the try, so a failure there reaches the caller instead of returning null.
	 */
	public static BookInfo GetBookInfoByBookPath(Context context,String bookPath){
		BookInfo result = null;
		SQLiteDatabase db = DB.getInstance(context).openDB();
		try {
			Cursor cur = db.query(DB.Const_TableName_ASK_BookInfo, null, "bookpath=?", new String[]{bookPath}, null, null, null);
			if (cur.moveToFirst()){
				result = new BookInfo();
				result.LoadElement(cur);
			}
			else
				result = null;
			cur.close();
			db.close();
		} catch (Exception e) {
			e.printStackTrace();
			result = null;
		}		
    	return result;
	}
	
	/**
	 * bookType 0 returns every book; any other value filters on the booktype column. If an
	 * exception occurs partway, the rows read so far are returned unsorted.
	 */
	public static List<BookInfo> GetBookInfoList(Context context,int bookType){
		List<BookInfo> result = new ArrayList<BookInfo>();
		try {
			SQLiteDatabase db = DB.getInstance(context).openDB();
			Cursor cur = null;
			if (bookType == 0)
				cur = db.query(DB.Const_TableName_ASK_BookInfo, null, null, null, null, null, null);
			else
				cur = db.query(DB.Const_TableName_ASK_BookInfo, null, "booktype='"+bookType+"'", null, null, null, null);
			// On an empty cursor moveToFirst leaves it after the last row, so the loop is skipped
			// and the list stays empty.
			cur.moveToFirst();
			while (!cur.isAfterLast()){
				BookInfo item1 = new BookInfo();
				item1.LoadElement(cur);
				result.add(item1);
				cur.moveToNext();
			}
			cur.close();
			db.close();
			Collections.sort(result);
		} catch (Exception e) {
			e.printStackTrace();
		}				
    	return result;
	}
	
	/**
	 * Sets downstatus to 1 on the stored copy and returns the row read back by SaveToDB. Returns
	 * null when the book is not stored or saving fails.
	 */
	public static BookInfo SetBookDownSuccess(Context context,String bookID){
		BookInfo result = null;
		try {
			BookInfo existBook = GetBookInfoByBookID(context, bookID);
			if (existBook != null){
				existBook.setDownstatus(1);
				result = existBook.SaveToDB(context);
			}
		} catch (Exception e) {
		}
		return result;
	}
	
	/**
	 * The input is a semicolon-separated list of server ids. For "12;0;abc;7", the "0" fails the >
	 * 0 test, "abc" throws and is skipped by the inner catch, and 12 and 7 are flagged if they are
	 * stored with type 2. Returns false only for an empty string, otherwise true.
	 */
	public static boolean SetBookUpdate(Context context,String updateBookIDStr){
		boolean result = false;
		try {
			if (updateBookIDStr.equalsIgnoreCase(""))
				return result;
			String[] updateBookList = updateBookIDStr.split(";");
			Integer updateCount = 0;
			for(String bookID:updateBookList){
				try {
					if (Integer.parseInt(bookID) > 0){
						BookInfo updateBook = GetBookInfoByBookID(context, bookID);
						if (updateBook != null){
							if (updateBook.getBookType().intValue()==2){
								updateCount++;
								updateBook.setIsUpdate(1);
								updateBook.UpdateElement(context);
							}
						}
					}
				} catch (Exception e) {
				}
			}
			
			// When at least one book was flagged, it stores the bookshelfnotify preference and
			// broadcasts the tab set-notify action with index 2.
			if (updateCount > 0){
				try {
					LocalData.getInstance(context).SetBoolData("bookshelfnotify", true);
					Intent intent = new Intent("android.intent.action.tab.setnotify");
					intent.putExtra("index", 2);
					context.sendBroadcast(intent);
				} catch (Exception e2) {
				}
			}
			

		} catch (Exception e) {
		}
		return true;
	}
	
	/**
	 * The arguments drive the lookup, not this instance's fields. A positive objectid searches by
	 * row id. Otherwise a positive numeric bookid searches by server id, and anything else
	 * searches by path. Returns null when nothing matches.
	 */
	public BookInfo CheckExist(Context context,int objectid,String bookid,String bookpath){
		BookInfo result = null;
		try {
			if (objectid<=0){
				// A non-numeric bookid throws here. The outer catch then returns null without
				// trying the path.
				if (Integer.parseInt(bookid) > 0){
					BookInfo existBook = GetBookInfoByBookID(context,bookid);
					if (existBook!=null)
						result = existBook;
					else
						result = null;
				}
				else{
					BookInfo existBook = GetBookInfoByBookPath(context, bookpath);
					if (existBook!=null)
						result = existBook;
				}
			}
			else{
				BookInfo existBook = new BookInfo();
				try {
					// When no row has this id, LoadElement leaves objectid at 0, and the test
					// below turns that into null.
					existBook.LoadElement(context, objectid);
					if (existBook.getObjectid().intValue()>0)
						result = existBook;
					else
						result = null;
				} catch (Exception e) {
					e.printStackTrace();
					result = existBook;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return result;
	}
	
	/**
	 * Deletes the row by objectid, then this book's bookmarks. Returns true only if a row was
	 * removed. If opening the database or deleting throws, it returns false before the bookmarks
	 * are touched.
	 */
	@Override
	public boolean DeleteElement(Context context) {
		boolean result = false;
		int d = 0;
		try {
			SQLiteDatabase db = DB.getInstance(context).openDB();			
			d = db.delete(DB.Const_TableName_ASK_BookInfo, "objectid="+objectid, null);
			db.close();
		} catch (Exception e) {
			return result;
		}
    	try {
			BookMark.DeleteBookMarksByBookInfoID(context, this.getObjectid());
		} catch (Exception e) {
		}
		try {
			if (getBookType().intValue() == 4 || getBookType().intValue() == 3){
			}
		} catch (Exception e) {
		}
    	if (d > 0) result = true;
		return result;
	}

	/**
	 * Returns true whenever the query ran, even when no row had that id; the fields are then left
	 * unchanged.
	 */
	@Override
	public boolean LoadElement(Context context,int objectid) {
		boolean result = false;
		try {
			SQLiteDatabase db = DB.getInstance(context).openDB();
			
			Cursor cur = db.query(DB.Const_TableName_ASK_BookInfo, null, "objectid="+objectid, null, null, null, null);
			if (cur.moveToFirst())
				LoadElement(cur);
			cur.close();
			db.close();
			result = true;
		} catch (Exception e) {
		}
		return result;
	}

	/**
	 * The first ten columns are read by position, so the table must keep this order: objectid,
	 * booktype, bookID, title, image, path, chapter id, position, last-read time as millisecond
	 * text, and size.
	 */
	@Override
	public boolean LoadElement(Cursor cursor) {
		boolean result = true;
		try {
			 setObjectid(cursor.getInt(0));
			 setBookType(cursor.getInt(1)); 								
			 setBookID(cursor.getString(2));
			 setBookTitle(cursor.getString(3));
	         setBookImg(cursor.getString(4));
	         setBookPath(cursor.getString(5));	         
	         setLastReadChapterID(cursor.getString(6));
	         setLastReadPostion(cursor.getString(7));
	         // A null or non-numeric date or size string throws and makes the method return false.
	         // The fields set earlier keep their new values.
	         setLastReadDate(new Date(Long.parseLong(cursor.getString(8))));	 		 
	         setTotalsize(Integer.parseInt(cursor.getString(9)));
	         // These four columns are looked up by name. A missing one throws, is caught and
	         // leaves the index at 0, which the > 0 test skips. Index 0 is objectid, so a found
	         // column never has index 0.
	         Integer columnOrderIndex = 0;
	         try {
	        	 columnOrderIndex = cursor.getColumnIndexOrThrow("orderno");	        	 
			} catch (Exception e) {
			}
	         if (columnOrderIndex > 0) setOrderNO(cursor.getString(columnOrderIndex));
	         Integer columnUpdateIndex = 0;
	         try {
	        	 columnUpdateIndex = cursor.getColumnIndexOrThrow("isupdate");	        	 
			} catch (Exception e) {
			}
	         if (columnUpdateIndex > 0) setIsUpdate(cursor.getInt(columnUpdateIndex));
	         Integer columnBookIntroIndex = 0;
	         try {
	        	 columnBookIntroIndex = cursor.getColumnIndexOrThrow("bookintro");	        	 
			} catch (Exception e) {
			}
	         if (columnBookIntroIndex > 0) setBookIntro(cursor.getString(columnBookIntroIndex));
	         
	         Integer columnDownStatusIndex = 0;
	         try {
	        	 columnDownStatusIndex = cursor.getColumnIndexOrThrow("downstatus");	        	 
			} catch (Exception e) {
			}
	         if (columnDownStatusIndex > 0) setDownstatus(Integer.parseInt(cursor.getString(columnDownStatusIndex)));
		} catch (Exception e) {
			e.printStackTrace();
			result = false;
		}
		return result;
	}

	/**
	 * The eight properties before BookType are read without hasProperty checks, so the response
	 * must carry them. Type is reset to 2 unless BookType is sent. EndStatus keeps its default
	 * when absent.
	 */
	@Override
	public boolean LoadElement(SoapObject soapObject) {
        setBookType(2); 								
        setBookID(soapObject.getProperty("BookID").toString());
        setClassName(soapObject.getProperty("ClassName").toString());
        setBookTitle(soapObject.getProperty("BookTitle").toString());
        setBookImg(soapObject.getProperty("BookImg").toString());
	    setBookWriter(soapObject.getProperty("BookWriter").toString());
	    setTotalView(soapObject.getProperty("ViewCnt").toString());
	    setBookIntro(soapObject.getProperty("BookIntro").toString());
	    setTextNum(soapObject.getProperty("TextNum").toString().trim());
	    if (soapObject.hasProperty("BookType"))
        	setBookType(Integer.parseInt(soapObject.getProperty("BookType").toString()));
	    if (soapObject.hasProperty("EndStatus")) setEndStatus(soapObject.getProperty("EndStatus").toString());
		return true;
	}

	/**
	 * Inserts when CheckExist finds no stored copy. Otherwise it updates the row whose objectid
	 * equals this instance's objectid. Both branches write the same thirteen columns. Returns null
	 * if writing throws or the read-back finds nothing.
	 */
	public BookInfo SaveToDB(Context context) {
		BookInfo result = null;
		try {
			ContentValues cv = new ContentValues();
			BookInfo existBookInfo = this.CheckExist(context, getObjectid(), getBookID(), getBookPath());
			SQLiteDatabase db = DB.getInstance(context).openDB();
			if (existBookInfo==null){
				cv.put("booktype", getBookType());
				cv.put("bookID", getBookID());
				cv.put("bookTitle", getBookTitle());
				cv.put("bookImg", getBookImg());
				cv.put("bookPath", getBookPath());
				cv.put("lastReadChapterID", getLastReadChapterID());
				cv.put("readingPostion", getLastReadPostion());
				// The date is stored as millisecond text so that Long.parseLong in
				// LoadElement(Cursor) can read it back.
				cv.put("lastReadingDate",  ""+getLastReadDate().getTime());
				cv.put("totleSize", getTotalsize());
				cv.put("orderno", getOrderNO());
				cv.put("isupdate", getIsUpdate());
				cv.put("bookintro", getBookIntro());
				cv.put("downstatus", getDownstatus());
				db.insert(DB.Const_TableName_ASK_BookInfo, null, cv); 
			}
			else{
				cv.put("booktype", getBookType());
				cv.put("bookID", getBookID());
				cv.put("bookTitle", getBookTitle());
				cv.put("bookImg", getBookImg());
				cv.put("bookPath", getBookPath());
				cv.put("lastReadChapterID", getLastReadChapterID());
				cv.put("readingPostion", getLastReadPostion());
				cv.put("lastReadingDate",  ""+getLastReadDate().getTime());
				cv.put("totleSize", getTotalsize());
				cv.put("orderno", getOrderNO());
				cv.put("isupdate", getIsUpdate());
				cv.put("bookintro", getBookIntro());
				cv.put("downstatus", getDownstatus());
				long rowID = db.update(DB.Const_TableName_ASK_BookInfo, cv, "objectid='"+this.getObjectid()+"'", null);
			}
			db.close();
		} catch (Exception e) {
			e.printStackTrace();
			return result;
		}
		
		// The read-back supplies the row's objectid. A type 1 book, for example one with bookID
		// "0", is matched by path; every other type is matched by bookID.
		switch(getBookType()){
		case 1:
			result = GetBookInfoByBookPath(context, this.getBookPath());
			break;
		default:
			result = GetBookInfoByBookID(context, this.getBookID());
			break;		
		}
		
		return result;
	}

	/**
	 * Delegates to SaveToDB, so this inserts when no stored copy exists. The row read back by
	 * SaveToDB is discarded.
	 */
	@Override
	public boolean UpdateElement(Context context) {
		this.SaveToDB(context);
		return false;
	}

	/**
	 * Orders by last-read date, newest first. A later date compares as smaller, so
	 * Collections.sort puts it first. A null date on either side throws, is caught and counts as
	 * equal.
	 */
	@Override
	public int compareTo(BookInfo another) {
		int res = 0;
		try {
			long result = this.getLastReadDate().compareTo(another.getLastReadDate());
			if (result > 0)
				res = -1;
			else if (result == 0)
				res = 0;
			else
				res = 1;
		} catch (Exception e) {
			e.printStackTrace();
		}		
		return res;
	}

	public String getBookID() {
		return bookID;
	}

	public String getBookImg() {
		return bookImg;
	}

	public String getBookIntro() {
		return bookIntro;
	}

	/**
	 * Example: "15" gives 15; "-3" and "" give 0. A non-numeric string throws
	 * NumberFormatException to the caller.
	 */
	public Integer getBookLastReadChaperIDInteger(){
		Integer result = 0;
		if (!this.getLastReadChapterID().equalsIgnoreCase("")){
			Integer chapterID = Integer.parseInt(this.getLastReadChapterID());
			if (chapterID > 0) result = chapterID;
		}
		return result;
	}
	
	public String getBookPath() {
		return bookPath;
	}

	public String getBookTitle() {
		return bookTitle;
	}

	public Integer getBookType() {
		return bookType;
	}

	public String getBookWriter() {
		return bookWriter;
	}

	public List<Chapter> getChapterList() {
		return chapterList;
	}

	public String getClassName() {
		return className;
	}
	

	public Integer getDownstatus() {
		return downstatus;
	}

	public String getEndStatus() {
		return endStatus;
	}

	public Integer getIsUpdate() {
		return isUpdate;
	}

	public String getLastReadChapterID() {
		return lastReadChapterID;
	}

	public Date getLastReadDate() {
		return lastReadDate;
	}

	public String getLastReadPostion() {
		return lastReadPostion;
	}

	public Integer getObjectid() {
		return objectid;
	}

	public String getOrderNO() {
		return orderNO;
	}

	public String getTextNum() {
		return textNum;
	}


	public String getTotalView() {
		return totalView;
	}

	public Integer getTotalsize() {
		return totalsize;
	}

	public void setBookID(String bookID) {
		this.bookID = bookID;
	}

	public void setBookImg(String bookImg) {
		this.bookImg = bookImg;
	}

	public void setBookIntro(String bookIntro) {
		this.bookIntro = bookIntro;
	}
	
	public void setBookPath(String bookPath) {
		this.bookPath = bookPath;
	}

	public void setBookTitle(String bookTitle) {
		this.bookTitle = bookTitle;
	}

	public void setBookType(Integer bookType) {
		this.bookType = bookType;
	}

	public void setBookWriter(String bookWriter) {
		this.bookWriter = bookWriter;
	}

	public void setChapterList(List<Chapter> chapterList) {
		this.chapterList = chapterList;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	/**
	 * SetBookDownSuccess sets this to 1. LoadElement(Cursor) copies whatever the downstatus column
	 * holds.
	 */
	public void setDownstatus(Integer downstatus) {
		this.downstatus = downstatus;
	}

	public void setEndStatus(String endStatus) {
		this.endStatus = endStatus;
	}

	/**
	 * SetBookUpdate sets this to 1 on stored type 2 books named in its id list.
	 */
	public void setIsUpdate(Integer isUpdate) {
		this.isUpdate = isUpdate;
	}

	public void setLastReadChapterID(String lastReadChapterID) {
		this.lastReadChapterID = lastReadChapterID;
	}
	
	public void setLastReadDate(Date lastReadDate) {
		this.lastReadDate = lastReadDate;
	}

	public void setLastReadPostion(String lastReadPostion) {
		this.lastReadPostion = lastReadPostion;
	}
	
	public void setObjectid(Integer objectid) {
		this.objectid = objectid;
	}

	public void setOrderNO(String orderNO) {
		this.orderNO = orderNO;
	}
	
	public void setTextNum(String textNum) {
		this.textNum = textNum;
	}
	
	public void setTotalView(String totalView) {
		this.totalView = totalView;
	}

	public void setTotalsize(Integer totalsize) {
		this.totalsize = totalsize;
	}	
}
