/*
 * Persists objects as files by Java-serializing them, Base64-encoding the bytes and writing that
 * text as UTF-8 under the app folder's cache/<cachedir>/ tree, with the path built from an op and
 * oppara pair. Writes run on a new background thread, so a read made straight after CacheIndexData
 * may find the old file or none. Reads treat the file's last-modified time as its age and,
 * depending on the CacheGetTypeEnum passed, may delete a file a day old or more before or after
 * reading it. Errors are swallowed, and a failed read returns null.
 */
package com.dorvotra.cache;

import android.content.Context;

import com.dorvotra.utility.LeDuUtil;
import com.dorvotra.utility.cache.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import org.apache.http.util.EncodingUtils;

/**
 * <p>
 * 索引数据的缓存信息
 * </p>
 */
public class IndexDataCache<T> {
	
	private Context ctx = null;
	/**
	 * Subfolder under cache/; the constructor always replaces this default.
	 */
	private String cachedir = "indexdata";
	
	
	/**
	 * @param cachedir 缓存子目录
	 */
	public IndexDataCache(Context ctx, String cachedir) {
		this.ctx = ctx;
		this.cachedir = cachedir;
	}
	
	/**
	 * A non-empty op becomes a subfolder, e.g. op "settings" and oppara "font" give
	 * .../cache/setting/settings/font.dat, while an empty op puts "_font.dat" directly in the
	 * cachedir folder.
	 */
	private String GetCacheFileName(String op, String oppara){
		String cachePath = LeDuUtil.GetAppFold(ctx) + "cache/" + cachedir + "/";
		String filename = "";
		if(op.equalsIgnoreCase("")){
			filename = cachePath + op + "_" + oppara + ".dat";
		}
		else{
			filename = cachePath + op + "/" + oppara + ".dat";
		}
		return filename;
	}
	
	/**
	 * 缓存索引信息
	 * @param overwrite 是否覆盖已经存在的缓存信息，true:覆盖；false:不覆盖
	 */
	public void CacheIndexData(final String op, final String oppara, final T indexdata, final Boolean overwrite){
		try {
			new Thread(new Runnable(){

				@Override
				public void run() {
					String filename = GetCacheFileName(op, oppara);
					// Missing parent folders are created first because FileOutputStream does not
					// create directories.
					String fileFolder = new File(filename).getParent();
					if(!(new File(fileFolder).exists())){
						new File(fileFolder).mkdirs();
					}
					// With overwrite false an existing file is kept, so the first stored value
					// stays until overwritten.
					if((!(new File(filename).exists())) || overwrite){
						String jsonString = "";
						ByteArrayOutputStream baos = new ByteArrayOutputStream(); 
						ObjectOutputStream oos;
						try {
							oos = new ObjectOutputStream(baos);
							oos.writeObject(indexdata);
							jsonString=new String(Base64.encode(baos.toByteArray()));
							if(!jsonString.equalsIgnoreCase("")){
								//将Base64编码的序列化内容写入本地存储
								FileOutputStream fos = new FileOutputStream(filename, false);
								fos.write(jsonString.getBytes("UTF-8"));
								fos.close();
							}
						} catch (Exception e) { }
					}
				}
				
			}).start();
		} catch (Exception e) { }
	}
	
	/**
	 * 检索缓存是否存在
	 */
	public Boolean CheckCacheExists(String op, String oppara){
		Boolean cacheExists = false;
		try {
			String filename = GetCacheFileName(op, oppara);
			cacheExists = new File(filename).exists();
		} catch (Exception e) { }
		return cacheExists;
	}
	
	/**
	 * 清理昨天的缓存数据
	 */
	public void ClearYesterdayCache(){
		new Thread(new Runnable(){

			@Override
			public void run() {
				Calendar calNow = Calendar.getInstance();
				calNow.setTime(new Date());
				calNow.add(Calendar.DAY_OF_MONTH, -1);
				String lastdateString = LeDuUtil.getDateString(calNow.getTime(), "yyyyMMdd");
				// Always targets cache/indexdata/<yesterday as yyyyMMdd>/, whatever cachedir this
				// instance has, so only entries whose op equals that date string are removed.
				String cachePath = LeDuUtil.GetAppFold(ctx) + "cache/indexdata/" + lastdateString + "/";
				if(new File(cachePath).exists()){
					LeDuUtil.DeleteFoldOrFile(cachePath);
				}
			}
			
		}).start();
	}
	
	/**
	 * 获取缓存的索引数据
	 */
	@SuppressWarnings("unchecked")
	public T GetCacheData(String op, String oppara, LeDuUtil.CacheGetTypeEnum gettype){
		T parsedJson = null;
		try {
			String cacheFileName = GetCacheFileName(op, oppara);
			if(new File(cacheFileName).exists()){
				//如果存在缓存信息
				Date cacheDate = GetCacheTime(op, oppara);
				GregorianCalendar comCache = new GregorianCalendar();
				GregorianCalendar comNow = new GregorianCalendar();
				comCache.setTime(cacheDate);
				comNow.setTime(new Date());
				// Integer division counts whole 24-hour spans: a file written 23 hours ago gives 0
				// and counts as fresh even across midnight, while 25 hours gives 1.
				long daySpan = (comNow.getTimeInMillis() - comCache.getTimeInMillis()) / (1000 * 60 * 60 * 24);
				Boolean clearAfterRead = false;
				if(daySpan >= 1){
					//如果缓存时间已超过一天
					if(gettype == LeDuUtil.CacheGetTypeEnum.UseTodayOnly){
						//只能取当天的缓存数据
						try {
							// UseTodayOnly drops the stale file and returns null; other types go
							// on to read it.
							new File(cacheFileName).delete();
						} catch (Exception e) { }
						return parsedJson;
					}
					else if(gettype == LeDuUtil.CacheGetTypeEnum.CanUseYesterdayAndClear){
						//取了昨天的缓存数据后需要清理
						clearAfterRead = true;
					}
				}
				FileInputStream fis = new FileInputStream(cacheFileName);
				byte[] buffer=new byte[fis.available()];
				fis.read(buffer);
				String cachedJsonString = EncodingUtils.getString(buffer, "UTF-8");
				//使用完毕后需要关闭输入流
				fis.close();
				// The bytes are already in memory, so this call still returns the stale value once
				// before the file is gone.
				if(clearAfterRead){
					try {
						new File(cacheFileName).delete();
					} catch (Exception e) { }
				}
				// Reverses CacheIndexData by Base64-decoding then deserializing; the cast to T is
				// unchecked, so a type mismatch only fails where the caller uses the result.
				if((cachedJsonString!=null)&&(!cachedJsonString.equalsIgnoreCase(""))){
					byte[] mobileBytes = Base64.decode(cachedJsonString);  
					ByteArrayInputStream bais = new ByteArrayInputStream(mobileBytes);  
					ObjectInputStream ois = new ObjectInputStream(bais);
					parsedJson = (T) ois.readObject();
				}
			}
		} catch (Exception e) { }
		return parsedJson;
	}
	
	
	/**
	 * 获取缓存的时间信息
	 */
	public Date GetCacheTime(String op, String oppara){
		try {
			String cacheFileName = GetCacheFileName(op, oppara);
			if(new File(cacheFileName).exists()){
				return new Date(new File(cacheFileName).lastModified());
			}
		} catch (Exception e) { }
		// A missing file or any error yields a fixed parsed date instead of null, keeping
		// GetCacheData's date arithmetic free of null.
		return LeDuUtil.GetDateFromString("2015-01-01", "yyyy-MM-dd", new Date());
	}
	
}
