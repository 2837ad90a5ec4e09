/*
 * Keeps download records in the ASK_DownInfo SQLite table through the DB singleton, and also
 * carries progress data that exists only at run time. The static finders look records up by
 * package name, guid or task id, or return all of them. Each builds instances with
 * LoadElement(Cursor), which reads the columns by position. UpdateElement inserts or updates a row
 * keyed by guid. compareTo puts the newest downtime first, so a sorted list starts with the latest
 * download. downloadsize, downspeed, quietmode and downicon are neither written by UpdateElement
 * nor read back by LoadElement.
 */
package com.dorvotra.entity;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.Drawable;

import com.dorvotra.db.DB;
import com.dorvotra.interfaces.IDBElement;
import com.dorvotra.utility.LeDuUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.UUID;

/**
 * 
 *正在下载的内容
 */
public class DownInfo implements IDBElement,Serializable,Comparable<DownInfo> {

	private static final long serialVersionUID = -7715163513119581469L;
	//数据库ID
	private Integer objectid = 0;
	//下载GUID
	private String guid = UUID.randomUUID().toString();
	//下载名称
	private String name = "";
	//下载类型
	private String filetype = "";
	//文件大小
	private String filesize = "0";
	//当前状态，默认10000400
	private Integer status=10000400;
	//下载地址
	private String fileurl = "";
	//已经下载的文件大小
	private long downloadsize = 0;
	//本地文件路劲
	private String localpath = "";
	//绑定的下载任务ID
	private String downtaskid = "0";
	//上次设置已下载大小的时间
	private Date lastsetdownloadsizetime = new Date();
	//下载速度 
	private Integer downspeed = 0;
	//关联的推送ID
	private String pushid = "";
	//下载包名
	private String packageName = "";
	//下载类型
	private String downType = "0";
	//下载时间
	private Date downtime = new Date();
	//是否是静默模式的下载
	private Boolean quietmode = false;
	//下载图标
	private transient Drawable downicon = null;
	/**
	 * 删除下载日志
	 * @param context
	 * @param isclearfile
	 * @return
	 */
	public static Boolean DeleteDownInfoLog(Context context,Boolean isclearfile)
	{
		Boolean returnBoolean=false;
		try
		{
			// Deletes every row in the table. When isclearfile is true it also deletes the down/
			// folder under the app folder. The method returns true only if no exception occurs; if
			// the folder deletion throws, the rows are already gone but the result is false.
			SQLiteDatabase mDB = DB.getInstance(context).openDB();
			mDB.execSQL("delete from ASK_DownInfo");
			if(isclearfile)
			{
				LeDuUtil.DeleteFoldOrFile(LeDuUtil.GetAppFold(context)+"down/"); //删除下载临时目录的文件
			}
			returnBoolean=true;
		}
		catch(Exception ex)
		{
			
		}
		
		return returnBoolean;
	}
	/**
	 * 通过包名获取下载信息，只返回最新的下载
	 * @param context
	 * @param packageName
	 * @return
	 */
	public static DownInfo GetDownInfoByPackageName(Context context,String packageName)
	{
		try {
			List<DownInfo> returnDownInfoList= new ArrayList<DownInfo>();
			SQLiteDatabase mDB = DB.getInstance(context).openDB();
			// Fetches at most 3 rows for the package, ordered by downtime descending. The list is
			// then sorted again with compareTo, which compares Date values, so the result is the
			// latest of those rows.
			Cursor c = mDB.query(DB.Const_TableName_ASK_DownInfo, null, "packagename=?", new String[] { packageName }, null, null,"downtime desc","3");
			DownInfo 	downInfo = null; 
			//移动数据指针到第一个记录
			c.moveToFirst();
			//循环获取用户数据
			while(c.isAfterLast()==false)
			{
				downInfo = new DownInfo();
				downInfo.LoadElement(c);
				returnDownInfoList.add(downInfo);
				c.moveToNext();
			}
			c.close();
			mDB.close();
			Collections.sort(returnDownInfoList);
			if(returnDownInfoList.size()>0)
			{
				return returnDownInfoList.get(0);
			}
			else {
				// Null when no row matches the package, and also null after any exception.
				return null;
			}
			
		} catch (Exception e) {
			return null;
		}
	}
	/**
	 * 根据GUID获取下载信息
	 * @param context
	 * @param guid
	 * @return
	 */
	public static DownInfo getDownInfoByGUID(Context context,String guid)
	{
		try
		{
			DB mDBHelper = DB.getInstance(context);
			SQLiteDatabase mDB = mDBHelper.openDB();
			Cursor c = mDB.query(DB.Const_TableName_ASK_DownInfo, null, "guid=?", new String[] { guid }, null, null, null);
			// The loop overwrites downInfo on each row, so when several rows share a guid the last
			// one the cursor returns wins; with no match the result stays null.
			DownInfo 	downInfo = null; 
			//移动数据指针到第一个记录
			c.moveToFirst();
			//循环获取用户数据
			while(c.isAfterLast()==false)
			{
				downInfo = new DownInfo();
				downInfo.LoadElement(c);
				c.moveToNext();
			}
			c.close();
			return downInfo;
		}
		catch(Exception ex)
		{
			return null;
		}
	}
	/**
	 * 根据下载任务ID获取下载信息
	 * @param context
	 * @param taskID
	 * @return
	 */
	public static DownInfo getDownInfoByTaskID(Context context,String taskID)
	{
		try
		{
			SQLiteDatabase mDB = DB.getInstance(context).openDB();
			Cursor c = mDB.query(DB.Const_TableName_ASK_DownInfo, null, "downtaskid=?", new String[] { taskID }, null, null, null);
			// Same last-row-wins rule as the guid lookup: duplicate task ids return the final
			// matching row, and no match returns null.
			DownInfo 	downInfo = null; 
			//移动数据指针到第一个记录
			c.moveToFirst();
			//循环获取用户数据
			while(c.isAfterLast()==false)
			{
				downInfo = new DownInfo();
				downInfo.LoadElement(c);
				c.moveToNext();
			}
			c.close();
			return downInfo;
		}
		catch(Exception ex)
		{
			return null;
		}
	}
	/**
	 * 获取下载列表
	 * @param context
	 * @return
	 */
	public static List<DownInfo> getdownloadlist(Context context)
	{
		List<DownInfo> downInfoList = new ArrayList<DownInfo>();
		try
		{
			SQLiteDatabase mDB = DB.getInstance(context).openDB();
			// The query has no ordering, so the newest-first order comes only from the sort. If an
			// exception occurs, the rows collected so far are returned unsorted.
			Cursor c = mDB.query(DB.Const_TableName_ASK_DownInfo, null, null, null, null, null, null);
			DownInfo 	downInfo = null; 
			//移动数据指针到第一个记录
			c.moveToFirst();
			//循环获取用户数据
			while(c.isAfterLast()==false)
			{
				downInfo = new DownInfo();
				downInfo.LoadElement(c);
				downInfoList.add(downInfo);
				c.moveToNext();
			}
			c.close();
			Collections.sort(downInfoList);
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		return downInfoList;
	}
	//region 处理数据方法
	@Override
	public boolean DeleteElement(Context context) {
		Boolean returnBoolean=false;
		try
		{
			SQLiteDatabase mDB = DB.getInstance(context).openDB();
			// Deletes by this instance's objectid. An instance that was never loaded or saved
			// still has objectid 0, which SQLite row ids, starting at 1, never match.
			mDB.execSQL("delete from ASK_DownInfo where objectid='"+getObjectid()+"'");
			returnBoolean=true;
		}
		catch(Exception ex)
		{
			
		}
		return returnBoolean;
	}


	@Override
	public boolean LoadElement(Context context, int objectID) {
		boolean returnBoolean = false;
		try
		{
			SQLiteDatabase mDB = DB.getInstance(context).openDB();
			// Returns true even when no row has this id; in that case no field changes.
			Cursor c = mDB.query(DB.Const_TableName_ASK_DownInfo, null, "objectid="+objectID, null, null, null, null);
			if(c.moveToFirst())
			{
				LoadElement(c);
			}
			c.close();
			returnBoolean = true;
		}
		catch(Exception ex)
		{
			
		}
		return returnBoolean;
	}
	@Override
	public boolean LoadElement(Cursor cursor) {
		// Columns are read by position, 0 to 12, so this order must match the table's column
		// layout and the keys written in UpdateElement.
		setObjectid(cursor.getInt(0));
		// Assigned straight to the field because there is no setter; this replaces the random guid
		// the constructor gave the instance.
		guid = cursor.getString(1);
		setName(cursor.getString(2));
		setFiletype(cursor.getString(3));
		setFilesize(cursor.getString(4));
		setStatus(cursor.getInt(5));
		
		setFileurl(cursor.getString(6));
		setLocalpath(cursor.getString(7));
		// downtime is stored as a string of epoch milliseconds; "1500" becomes new Date(1500). A
		// value that is not a number throws NumberFormatException to the caller.
		setDowntime(new Date(Long.parseLong(cursor.getString(8))));
		setDowntaskid(cursor.getString(9));
		setPushid(cursor.getString(10));
		setPackageName(cursor.getString(11));
		setDownType(cursor.getString(12));
		return true;
	}
	@Override
	public boolean UpdateElement(Context context) {
		boolean returnBoolean = false;
		try
		{
			ContentValues contentValues = new android.content.ContentValues();
			// Looks for an existing row with the same guid; that decides between insert and
			// update.
			DownInfo oldDownInfo = this.getDownInfoByGUID(context, getGuid());
			SQLiteDatabase mDB = DB.getInstance(context).openDB();
			if(oldDownInfo==null)
			{
				contentValues.put("guid", getGuid());
				contentValues.put("name", getName());
				contentValues.put("filetype", getFiletype());
				contentValues.put("filesize", getFilesize());
				// The status is stored as its decimal string, and LoadElement reads it back with
				// getInt.
				contentValues.put("status", String.valueOf(getStatus()));
				
				contentValues.put("fileurl", getFileurl());
				contentValues.put("localpath", getLocalpath());
				contentValues.put("downtime", String.valueOf(downtime.getTime()));
				contentValues.put("downtaskid", getDowntaskid());
				contentValues.put("pushid", getPushid());
				contentValues.put("packagename", getPackageName());
				contentValues.put("downtype", getDownType());
				// The new row id returned by insert becomes objectid. SQLiteDatabase.insert
				// returns -1 on failure, so objectid is -1 in that case.
				setObjectid((int) mDB.insert(DB.Const_TableName_ASK_DownInfo, null, contentValues));
			}
			else
			{
				// Reuses the stored row's id so that the update below targets that row and later
				// DeleteElement calls match it.
				setObjectid(oldDownInfo.getObjectid());
				contentValues.put("guid", getGuid());
				contentValues.put("name", getName());
				contentValues.put("filetype", getFiletype());
				contentValues.put("filesize", getFilesize());
				contentValues.put("status", String.valueOf(getStatus()));
				contentValues.put("fileurl", getFileurl());
				contentValues.put("localpath", getLocalpath());
				contentValues.put("downtime", String.valueOf(downtime.getTime()));
				contentValues.put("downtaskid", getDowntaskid());
				contentValues.put("pushid", getPushid());
				contentValues.put("packagename", getPackageName());
				contentValues.put("downtype", getDownType());
				long i = mDB.update(DB.Const_TableName_ASK_DownInfo, contentValues, "objectid='"+getObjectid()+"'", null);
			}
			returnBoolean = true;
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		return returnBoolean;
	}
	//end region
	//region get set 方法 
	public String getDownType() {
		return downType;
	}

	public Drawable getDownicon() {
		return downicon;
	}
	public long getDownloadsize() {
		return downloadsize;
	}

	public Integer getDownspeed() {
		return downspeed;
	}

	public String getDowntaskid() {
		return downtaskid;
	}

	public Date getDowntime() {
		return downtime;
	}

	public String getFilesize() {
		return filesize;
	}

	public String getFiletype() {
		return filetype;
	}

	public String getFileurl() {
		return fileurl;
	}

	public String getGuid() {
		return guid;
	}

	public String getLocalpath() {
		return localpath;
	}

	public String getName() {
		return name;
	}

	public Integer getObjectid() {
		return objectid;
	}

	public String getPackageName() {
		return packageName;
	}

	public String getPushid() {
		return pushid;
	}

	public Boolean getQuietmode() {
		return quietmode;
	}

	public Integer getStatus() {
		return status;
	}

	public void setDownType(String downType) {
		this.downType = downType;
	}

	public void setDownicon(Drawable downicon) {
		this.downicon = downicon;
	}

	public void setDownloadsize(long downloadsize) {
		try {
			// Speed is the change in size divided by the whole seconds since the last call. For
			// example, going from 1000 to 51000 after 2500 ms gives 50000 / 2 = 25000. If less
			// than a second has passed, the divisor is 0: the ArithmeticException is caught and
			// the previous speed stays.
			this.downspeed = (int) ((downloadsize-this.downloadsize)/((new Date().getTime()-this.lastsetdownloadsizetime.getTime())/1000));
		} catch (Exception e) {
		}
		this.downloadsize = downloadsize;
		// The size and time are recorded even when the speed was not computed, so each call starts
		// a new timing window.
		this.lastsetdownloadsizetime = new Date();
	}

	public void setDowntaskid(String downtaskid) {
		this.downtaskid = downtaskid;
	}

	public void setDowntime(Date downtime) {
		this.downtime = downtime;
	}

	public void setFilesize(String filesize) {
		this.filesize = filesize;
	}

	public void setFiletype(String filetype) {
		this.filetype = filetype;
	}

	public void setFileurl(String fileurl) {
		this.fileurl = fileurl;
	}


	public void setLocalpath(String localpath) {
		this.localpath = localpath;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setObjectid(Integer objectid) {
		this.objectid = objectid;
	}


	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public void setPushid(String pushid) {
		this.pushid = pushid;
	}

	public void setQuietmode(Boolean quietmode) {
		this.quietmode = quietmode;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}
	//end region

	@Override
	public int compareTo(DownInfo another) {
		int rerultInt = 0;
		try
		{
			// A later downtime makes the result -1, which sorts this item first. If either
			// downtime is null, the exception is caught and the items compare as equal (0).
			long compInt = this.getDowntime().compareTo(another.getDowntime());
			if(compInt>0)
			{
				rerultInt = -1;
			}
			else if(compInt==0)
			{
				rerultInt = 0;
			}
			else
			{
				rerultInt = 1;
			}
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		return rerultInt;
	}	
}
