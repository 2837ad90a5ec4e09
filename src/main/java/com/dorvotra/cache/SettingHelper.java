/*
 * Stores and reads named settings through IndexDataCache, one file per key under
 * cache/setting/settings/, ignoring how old the file is when reading.
 */
package com.dorvotra.cache;

import android.content.Context;

import com.dorvotra.utility.LeDuUtil;

/**
 * 参数信息助手
 * @ClassName: SettingHelper
 */
public class SettingHelper<T> {

	/**
	 * 获取参数信息
	 */
	@SuppressWarnings("unchecked")
	public T GetSettingValue(Context context, String key, T defaultvalue){
		try {
			IndexDataCache<T> idcache = new IndexDataCache<T>(context, "setting");
			// Null from a missing or unreadable file falls back to defaultvalue.
			T indexObject = idcache.GetCacheData("settings", key, LeDuUtil.CacheGetTypeEnum.NoCare);
			if(indexObject!=null){
				return indexObject;
			}
		} catch (Exception e) { }
		return defaultvalue;
	}
	
	/**
	 * 设置参数信息
	 */
	public void SetSettingValue(Context context, String key, T value){
		try {
			// Null values are skipped, so a setting cannot be cleared here; writes overwrite the
			// old file and finish asynchronously.
			if(value!=null){
				IndexDataCache<T> idcache = new IndexDataCache<T>(context, "setting");
				idcache.CacheIndexData("settings", key, value, true);
			}
		} catch (Exception e) { }
	}
	
}
