package com.dorvotra.interfaces;

import android.content.Context;
import android.database.Cursor;

/**
 * Contract for records that load from a record ID or a Cursor, and update or delete themselves,
 * each step reporting success as a boolean.
 */
public interface IDBElement {

	//按照记录ID加载
	public boolean LoadElement(Context application, int RecordID);
	
	//按照游标加载
	public boolean LoadElement(Cursor cursor);
	
	//更新元素
	public boolean UpdateElement(Context application);
	
	//删除元素
	public boolean DeleteElement(Context application);
}
