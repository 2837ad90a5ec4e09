/*
 * Started service with no binding that prefetches data in the background. Each start launches five
 * independent threads: auto-login, seeding an empty bookshelf, loading top shelf recommendations,
 * preloading several index pages, and loading the default payment settings. Results go to the
 * CustumApplication object, to LocalData, or to IndexDataCache stores. The threads run in no fixed
 * order and share only ctx and application.
 */
package com.dorvotra.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.dorvotra.base.CustumApplication;
import com.dorvotra.cache.IndexDataCache;
import com.dorvotra.db.LocalData;
import com.dorvotra.entity.BookInfo;
import com.dorvotra.entity.BookShelfTopRecom;
import com.dorvotra.entity.DefaultPayInfo;
import com.dorvotra.entity.SearchKeyWords;
import com.dorvotra.entity.UserInfo;
import com.dorvotra.entity.sc.IndexData;
import com.dorvotra.interfaces.IIndexDataItem;
import com.dorvotra.utility.LeDuUtil;
import com.dorvotra.utility.NetStatus;
import com.dorvotra.utility.SettingValue;
import com.dorvotra.webservice.BookDataService;
import com.dorvotra.webservice.UserDataService;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 后台完成一些操作的服务，这里可以完成预先下载一些数据
 *
 */
public class BackGroundDataService extends Service{

	/**
	 * Set in onCreate and set again in onStart, before any worker thread reads it.
	 */
	private CustumApplication application=null;
	private Context ctx;
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		ctx=this;
		application=(CustumApplication)getApplicationContext();
	}
	
	public void onStart(Intent intent, int startId) {
		application=(CustumApplication)getApplicationContext();
		try{
			new Thread(new Runnable() {
				public void run() {
					UserInfo userinfo = UserDataService.UserAutoLogin(ctx);//自动进行用户的登陆过程
					// A login counts only when the user ID is neither empty nor "0". The user is
					// stored in memory and in LocalData before the profile update is requested.
					if(userinfo!=null&&!userinfo.getUserID().equalsIgnoreCase("")&&!userinfo.getUserID().equalsIgnoreCase("0"))
					{
						application.SetUserInfo(userinfo);
						LocalData.getInstance(ctx).setUser(userinfo);
						UserDataService.UserUpdateProInfo(ctx);
					}
				}
				}).start();
		}catch(Exception ex){}
		
		try{
			new Thread(new Runnable() {
				public void run() {
					//书架为空时加载初始书籍
					if(!SettingValue.clienttype.equalsIgnoreCase("book")&&BookInfo.GetBookInfoList(ctx, 0).size()==0){
						List<BookInfo> initBookInfoList1 = BookDataService.GetBookShelfInitBook(ctx);
						List<BookInfo> initBookInfoList = new ArrayList<BookInfo>();
						// A null server result leaves the list empty, so nothing is saved.
						if(initBookInfoList1!=null)
						{
							initBookInfoList.addAll(initBookInfoList1);
						}
						// Books are saved from last to first, each stamped with the current time
						// as its last read date. A failed save is printed and the loop moves on to
						// the next book.
						for(int i = initBookInfoList.size()-1;i>=0;i--)
						{
							BookInfo bookinfo = initBookInfoList.get(i);
							try {
								bookinfo.setLastReadDate(new Date());
								bookinfo.SaveToDB(ctx);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
					}
				}).start();
			}catch(Exception ex){}
		
		try{
			new Thread(new Runnable() {
				public void run() {
					// Recommendations are fetched only while a network is available. They are
					// stored in LocalData and in the application only when the list is non-empty,
					// so a failed or empty fetch keeps the previous list.
					if(NetStatus.isNetworkAvailable(ctx)){
					List<BookShelfTopRecom> jsonlist = BookDataService.GetBookShelfTopRecomList(ctx);
					if(jsonlist!=null&&jsonlist.size()>0)
					{
						LocalData.getInstance(ctx).SetBookShelfTopRecomList(jsonlist);
						application.setBookShelfTopRecoms(jsonlist);
					}
					}
				}}).start();
		}catch(Exception ex){}
		
		try{
			new Thread(new Runnable() {
				public void run() {
				//预先加载数据
				IndexDataCache indexdatacache=new IndexDataCache<IIndexDataItem>(ctx,"indexdata");
				// Only the index page sends client type and client parameters, and is kept under
				// that key, as the store tab reads it.
				String indexpara="listtype=index&clienttype="+SettingValue.clienttype+"&clientpara="+SettingValue.clientpara;
				IndexData newindexdata= com.dorvotra.webservice.SCDataService.GetIndexData(ctx,"commonpage", indexpara);
				if(newindexdata!=null)
				{
					// Each page goes to the disk cache and to the in-memory prepare map under
					// "commonpage_" plus its page parameters, so the two must stay in step.
					indexdatacache.CacheIndexData("commonpage", indexpara, newindexdata, true);
					application.getIndexdataprepare().put("commonpage"+"_"+indexpara, newindexdata);
				}
				
				// The rank, class, user-centre, discover and bookshelftab2 pages follow the same
				// pattern. A null response skips both stores and keeps whatever was cached before.
				newindexdata= com.dorvotra.webservice.SCDataService.GetIndexData(ctx,"commonpage", "listtype=rankindex");
				if(newindexdata!=null)
				{
					indexdatacache.CacheIndexData("commonpage", "listtype=rankindex", newindexdata, true);
					application.getIndexdataprepare().put("commonpage"+"_"+"listtype=rankindex", newindexdata);
				}
				
				newindexdata= com.dorvotra.webservice.SCDataService.GetIndexData(ctx,"commonpage", "listtype=classindex");
				if(newindexdata!=null){
				indexdatacache.CacheIndexData("commonpage", "listtype=classindex", newindexdata, true);
				application.getIndexdataprepare().put("commonpage"+"_"+"listtype=classindex", newindexdata); 
				}
				
				newindexdata= com.dorvotra.webservice.SCDataService.GetIndexData(ctx,"commonpage", "listtype=usercenter");
				if(newindexdata!=null){
				indexdatacache.CacheIndexData("commonpage", "listtype=usercenter", newindexdata, true);
				application.getIndexdataprepare().put("commonpage"+"_"+"listtype=usercenter", newindexdata); 
				}
				
				// Creates a second cache over the same "indexdata" store; the later calls use it
				// exactly as they used the first one.
				indexdatacache=new IndexDataCache<IIndexDataItem>(ctx,"indexdata");
				
				List<BookInfo> booklist = com.dorvotra.webservice.SCDataService.GetBookList(ctx,"booktablist", "listtype=endbook&tabtype=buy&pageindex=1");
				if(booklist!=null){
					// The finished-books list is written only to disk, not to the in-memory
					// prepare map.
					indexdatacache.CacheIndexData("booktablist", "listtype=endbook&tabtype=buy&pageindex=1", booklist, true);
				}
				
				com.dorvotra.entity.SearchKeyWords searchkw=BookDataService.getHotSearch(ctx);
				if(searchkw!=null)
				{
					IndexDataCache<SearchKeyWords> cache=new IndexDataCache<SearchKeyWords>(ctx,"search");
					// Hot search keywords go to a separate "search" cache, with an empty first key
					// and "search" as the second key.
					cache.CacheIndexData("", "search", searchkw, true);
				}
				
				newindexdata= com.dorvotra.webservice.SCDataService.GetIndexData(ctx,"commonpage", "listtype=discover");
				if(newindexdata!=null){
				indexdatacache.CacheIndexData("commonpage", "listtype=discover", newindexdata, true);
				application.getIndexdataprepare().put("commonpage"+"_"+"listtype=discover", newindexdata); 
				}
				
				newindexdata= com.dorvotra.webservice.SCDataService.GetIndexData(ctx,"commonpage", "listtype=bookshelftab2");
				if(newindexdata!=null){
				indexdatacache.CacheIndexData("commonpage", "listtype=bookshelftab2", newindexdata, true);
				application.getIndexdataprepare().put("commonpage"+"_"+"listtype=bookshelftab2", newindexdata); 
				}
			}
			}).start();
			
			new Thread(new Runnable() {
				public void run() {
			
			// When the server returns pay settings, they are written to the "setting" cache. When
			// it returns null, the last cached copy is read instead, whatever its age (NoCare).
			DefaultPayInfo payinfo=UserDataService.GetUserDefaultPayInfo(ctx);
			IndexDataCache indexdatacache = new IndexDataCache<IIndexDataItem>(ctx,"setting");
			if(payinfo==null)
				payinfo=(DefaultPayInfo)indexdatacache.GetCacheData("", "defaultpayinfo", LeDuUtil.CacheGetTypeEnum.NoCare);
			else indexdatacache.CacheIndexData("", "defaultpayinfo", payinfo, true);
			// The application defaults change only when all six values are positive. For example,
			// an SMS pay money of 0 leaves all six application values as they were.
			if(payinfo!=null&&payinfo.getPayType()>0&&payinfo.getPayMoney()>0&&payinfo.getSMSPayType()>0&&
					payinfo.getSMSPayMoney()>0&&payinfo.getSMSCMCCPayType()>0&&payinfo.getSMSCMCCPayMoney()>0)
			{
				application.setDefaultPayType(payinfo.getPayType());
				application.setDefaultPayMoney(payinfo.getPayMoney());
				application.setSMSPayType(payinfo.getSMSPayType());
				application.setSMSPayMoney(payinfo.getSMSPayMoney());
				application.setSMSCMCCPayType(payinfo.getSMSCMCCPayType());
				application.setsMSCMCCPayMoney(payinfo.getSMSCMCCPayMoney());
			}
			}
				}).start();
		}catch(Exception ex){}
	}
}
