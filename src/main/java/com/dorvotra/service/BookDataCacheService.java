/*
 * Bound service that fills the local "book" cache on worker threads. A client binds, receives a
 * DownBinder, and passes a BookDataCacheItem to it. Depending on the item's type, it stores one
 * given chapter, refreshes the chapter list and downloads every free chapter, or downloads every
 * purchased chapter. When the book matches the one being opened, the chapter list is also written
 * into the application's to-open book.
 */
package com.dorvotra.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.dorvotra.base.CustumApplication;
import com.dorvotra.cache.IndexDataCache;
import com.dorvotra.entity.Chapter;
import com.dorvotra.utility.LeDuUtil;
import com.dorvotra.webservice.BookDataService;

import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

public class BookDataCacheService extends Service {

	private Context ctx; 
	@Override
	public IBinder onBind(Intent arg0) {
		return new DownBinder();
	}
	@Override
	public void onCreate() {
		super.onCreate();
		ctx = this;
	}
	/**
	 * One cache request. cachetype defaults to chapter. bookid is required, and chapter is read
	 * only by the chapter case.
	 */
	public class BookDataCacheItem
	{
		public LeDuUtil.BookDataCacheTypeEnum cachetype = LeDuUtil.BookDataCacheTypeEnum.chapter; 
		public String bookid;
		public Chapter chapter;
	}
	public class DownBinder extends Binder {
		/**
		 * Each call starts its own thread and returns at once. Every exception in the thread is
		 * swallowed by the outer catch, so a failure leaves the cache partly filled with no
		 * report.
		 */
		public void BookDataCache(final BookDataCacheItem bookdatacacheitem) {
			new Thread(new Runnable() {
				public void run() {
					try{
					CustumApplication application=(CustumApplication)ctx.getApplicationContext();
					// A null item or an empty book ID does nothing.
					if(bookdatacacheitem==null||bookdatacacheitem.bookid.equalsIgnoreCase(""))return;
					switch(bookdatacacheitem.cachetype){
					case chapter:///缓存指定章节
						// The given chapter is stored under (bookid, chapterID) only when its
						// content is non-empty.
						if(bookdatacacheitem.chapter!=null&&!bookdatacacheitem.chapter.getChapterContent().equalsIgnoreCase("")){
							IndexDataCache<Chapter> cache=new IndexDataCache<Chapter>(ctx,"book");
							cache.CacheIndexData(bookdatacacheitem.bookid, bookdatacacheitem.chapter.getChapterID(),bookdatacacheitem.chapter, true);
						}
						break;
					case Others:
						IndexDataCache<List<Chapter>> cache=new IndexDataCache<List<Chapter>>(ctx,"book");
						List<Chapter> chapterlist = null;
						Date date = cache.GetCacheTime(bookdatacacheitem.bookid, "chapterlist");
						GregorianCalendar gcal = new GregorianCalendar();
						GregorianCalendar gcal_new = new GregorianCalendar();
						gcal.setTime(date);
						gcal_new.setTime(new Date());
						// Elapsed milliseconds are divided by 86,400,000 using integer division.
						// With 30 hours elapsed the result is 1, so the list is fetched again;
						// with 23 hours it is 0, so the cached list is used.
						if((gcal_new.getTimeInMillis()-gcal.getTimeInMillis())/(1000l*60l*60l*24l)>=1)//缓存时间超过一天
						{
							List<Chapter> jsonlist = BookDataService.getBookChapterTitleList(ctx, bookdatacacheitem.bookid);
							chapterlist = jsonlist;
							// A null or empty server list is not cached. In that case chapterlist
							// may still be null, which skips the chapter downloads below.
							if(jsonlist!=null&&jsonlist.size()>0)
							{
								if(application.getToopenbookinfo()!=null&&application.getToopenbookinfo().getBookID().equalsIgnoreCase(bookdatacacheitem.bookid))
								{
									application.getToopenbookinfo().setChapterList(chapterlist);
								}
								cache.CacheIndexData(bookdatacacheitem.bookid, "chapterlist", chapterlist,true);
							}
						}else
						{
							chapterlist = (List<Chapter>) cache.GetCacheData(bookdatacacheitem.bookid,"chapterlist",LeDuUtil.CacheGetTypeEnum.NoCare);
						}
						if(chapterlist!=null)
						{
							if(application.getToopenbookinfo()!=null&&application.getToopenbookinfo().getBookID().equalsIgnoreCase(bookdatacacheitem.bookid))
							{
								// The to-open book's list is replaced only when it has none or has
								// fewer chapters than this list.
								if(application.getToopenbookinfo().getChapterList()==null||
						        	   application.getToopenbookinfo().getChapterList().size()<chapterlist.size())
									application.getToopenbookinfo().setChapterList(chapterlist);
							}
							IndexDataCache<Chapter> cachechapter=new IndexDataCache<Chapter>(ctx,"book");//缓存免费章节
							int cachecount=0;
							for(int i=0;i<chapterlist.size();i++)
							{
							// Only non-VIP chapters that are not already cached are downloaded.
							// Each is stored with false as the last argument, unlike the
							// single-chapter case.
							if(!chapterlist.get(i).isVip())//免费章节
									{
										if(!cachechapter.CheckCacheExists(bookdatacacheitem.bookid, chapterlist.get(i).getChapterID()))
										{
											Chapter tempchapter =BookDataService.getBookChapterInfo(ctx, bookdatacacheitem.bookid, chapterlist.get(i).getChapterID(), 0);
											if(tempchapter!=null&&!tempchapter.getChapterContent().equalsIgnoreCase(""))
											{
												cachechapter.CacheIndexData(bookdatacacheitem.bookid, tempchapter.getChapterID(), tempchapter,false);
												cachecount++;
											}
										}
									}
									
								}
						}
						break;
					case buychapters://缓存已经购买的章节
						// Fetches the titles of the purchased chapters. Each one not yet cached is
						// downloaded, marked as bought, and stored.
						List<Chapter> chapterlist1 = BookDataService.getBookBuyChapterTitleList(ctx,bookdatacacheitem.bookid);
						if(chapterlist1!=null&&chapterlist1.size()>0)
						{
							IndexDataCache<Chapter> cachechapter=new IndexDataCache<Chapter>(ctx,"book");
							for(int i=0;i<chapterlist1.size();i++)
							{
							if(!cachechapter.CheckCacheExists(bookdatacacheitem.bookid, chapterlist1.get(i).getChapterID()))
								{
									Chapter tempchapter =BookDataService.getBookChapterInfo(ctx, bookdatacacheitem.bookid, chapterlist1.get(i).getChapterID(), 0);
									if(tempchapter!=null&&!tempchapter.getChapterContent().equalsIgnoreCase(""))
									{
										tempchapter.setHasBuy(true);
										cachechapter.CacheIndexData(bookdatacacheitem.bookid, tempchapter.getChapterID(), tempchapter,false);
									}
								}
								
							}
						}
						break;
					}
					}catch(Exception ex){}
				}
				}).start();
		}
	}
}
