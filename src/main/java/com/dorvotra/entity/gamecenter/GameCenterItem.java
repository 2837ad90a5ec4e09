/*
 * Stores locally recorded games as rows of a SQLite table reached through the DB helper, keyed by
 * objectid and package name, and orders them by last play time. UpdateElement first calls
 * CheckExist, which looks a row up by objectID when it is positive or by package name otherwise,
 * then inserts or updates accordingly. GetRecentPlayGameList loads every row, sorts the rows with
 * compareTo and keeps the first count entries. Exceptions inside the queries are caught and
 * printed or dropped rather than thrown to callers.
 */
package com.dorvotra.entity.gamecenter;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dorvotra.db.DB;
import com.dorvotra.interfaces.IDBElement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class GameCenterItem implements IDBElement,Comparable<GameCenterItem> {

	private Integer objectID = 0;
	private String packageName = "";
	private String gameName = "";
	private String gameInfo = "";
	/**
	 * Defaults to the moment of construction, and keeps that value when the stored time cannot be
	 * parsed.
	 */
	private Date lastPlayTime = new Date();// 上次执行时间

	private static GameCenterItem CheckExist(Context context, Integer element_objectID, String element_packageName) {// 根据element_objectID，packageName检测是否存在相同数据
		GameCenterItem localElement = null;
		try {
			// A zero or negative id falls back to a lookup by package name.
			if (element_objectID <= 0) {
				localElement = GetGameCenterItemByPackageName(context, element_packageName);
			} else {
				localElement = new GameCenterItem();
				localElement.LoadElement(context, element_objectID);
				// LoadElement leaves objectID at 0 when no row matches, which is how a missing id
				// is told apart here.
				if (localElement.getObjectID() <= 0) {
					localElement = null;
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return localElement;
	}

	public static GameCenterItem GetGameCenterItemByPackageName(Context context, String packageName) {
		GameCenterItem localElement = null;
		SQLiteDatabase db = DB.getInstance(context).openDB();
		try {
			Cursor cursor =db.query(DB.Const_TableName_ASK_GameCenter, null, "packagename=?", new String[] { packageName }, null, null, null);
			if (cursor.moveToFirst()){
				localElement = new GameCenterItem();
				localElement.LoadElement(cursor);
			}
			cursor.close();
			db.close();
		} catch (Exception ex) {
			ex.printStackTrace();
			localElement = null;
		}
		return localElement;
	}
	
	/***********
	 * 获取最近玩过的游戏
	 * @param context
	 * @param count 返回记录数
	 * @return
	 ************/
	public static List<GameCenterItem> GetRecentPlayGameList(Context context,int count){
		List<GameCenterItem> retList=new ArrayList<GameCenterItem>();
		try{
			SQLiteDatabase db = DB.getInstance(context).openDB();
			retList=new ArrayList<GameCenterItem>();
			GameCenterItem localElement=null;
			// Reads every row with no ordering in SQL; the sorting and trimming happen in memory
			// after the cursor is closed.
			Cursor cursor =db.query(DB.Const_TableName_ASK_GameCenter, null, null, null, null, null, null);
			cursor.moveToFirst();
			while (!cursor.isAfterLast()){
				localElement=new GameCenterItem();
				localElement.LoadElement(cursor);
				retList.add(localElement);
				cursor.moveToNext();
			}
			cursor.close();
			db.close();
			
			Collections.sort(retList);
			
			// Example: 7 rows with count 5 keep the 5 most recently played; count 0 gives an empty
			// list, and a negative count makes subList throw, which the catch turns into an empty
			// list.
			if (retList.size()>count){
				retList=retList.subList(0, count);
			}
			
			
		}catch(Exception ex){
			ex.printStackTrace();
			retList=new ArrayList<GameCenterItem>();
		}
		
		return retList;
	}

	@Override
	public boolean DeleteElement(Context context) {
		try {
			SQLiteDatabase db = DB.getInstance(context).openDB();
			db.delete(DB.Const_TableName_ASK_GameCenter, "objectid=" + getObjectID().toString(), null);
			db.close();
		} catch (Exception ex) {
		}
		return true;
	}

	@Override
	public boolean LoadElement(Context context, int objectID) {
		boolean flag = false;
		try {// 先加载本地数据
			SQLiteDatabase db = DB.getInstance(context).openDB();
			Cursor cursor = db.query(DB.Const_TableName_ASK_GameCenter, null, "objectid=" + objectID,
					null, null, null, null);
			if (cursor.moveToFirst()) {
				this.LoadElement(cursor);
			}
			cursor.close();
			db.close();
			// flag becomes true once the query runs, whether or not a row matched, so callers
			// check getObjectID to learn whether anything loaded.
			flag = true;
		} catch (Exception ex) {
		}
		return flag;
	}
	
	@Override
	public boolean LoadElement(Cursor cursor) {
		try {
			// Columns 0 to 4 are read by position as objectid, package name, game name, game info
			// and last play time.
			this.setObjectID(cursor.getInt(0));
			this.setPackageName(cursor.getString(1));
			this.setGameName(cursor.getString(2));
			this.setGameInfo(cursor.getString(3));
			// The time is stored as text holding epoch milliseconds, matching what UpdateElement
			// writes.
			this.setLastPlayTime(new Date(Long.parseLong(cursor.getString(4))));
		} catch (Exception ex) {
		}
		return true;
	}

	@Override
	public boolean UpdateElement(Context context) {
		try {// 同步更新本地数据
			GameCenterItem localElement =CheckExist(context, getObjectID(), getPackageName());
			
			SQLiteDatabase db = DB.getInstance(context).openDB();
			ContentValues values = new ContentValues();
			values.put("packagename", getPackageName());
			values.put("gamename", getGameName());
			values.put("gameinfo", getGameInfo());
			// objectid is not among the values, so it is neither written on insert nor changed on
			// update.
			values.put("lastplaytime", String.valueOf(getLastPlayTime().getTime()));
			if (localElement == null) {
				db.insert(DB.Const_TableName_ASK_GameCenter, null, values);
			} else {
				// The update matches by the objectID of the row found, whether it was found by id
				// or by package name.
				db.update(DB.Const_TableName_ASK_GameCenter, values, "objectid='" + localElement.getObjectID()
						+ "'", null);
			}
			db.close();
			
		} catch (Exception ex) {
		}

		return true;

	}

	public String getGameInfo() {
		return gameInfo;
	}

	public String getGameName() {
		return gameName;
	}

	public Date getLastPlayTime() {
		return lastPlayTime;
	}

	public Integer getObjectID() {
		return objectID;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setGameInfo(String gameInfo) {
		this.gameInfo = gameInfo;
	}

	public void setGameName(String gameName) {
		this.gameName = gameName;
	}

	public void setLastPlayTime(Date lastPlayTime) {
		this.lastPlayTime = lastPlayTime;
	}

	public void setObjectID(Integer objectID) {
		this.objectID = objectID;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	@Override
	public int compareTo(GameCenterItem o) {
		int result=0;
		try{
			long timediff=this.getLastPlayTime().compareTo(o.getLastPlayTime());
			// Orders newest first: if this item was played later than o, Date.compareTo is
			// positive and the result is -1, which places this item earlier in the sorted list.
			result=(timediff>0)?-1:((timediff==0)?0:1);
		}catch(Exception ex){
			ex.printStackTrace();
		}
		return result;
	}


	
}
