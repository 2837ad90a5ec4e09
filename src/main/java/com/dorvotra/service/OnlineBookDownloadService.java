/*
 * Downloads every chapter of one book into the local "book" cache and reports progress by
 * broadcast. onStart reads bookid and, unless the application marks another book download as busy,
 * sets that flag and calls startDownload. startDownload fetches and caches the chapter title list
 * on a worker thread, then posts GetBookChapterList to downloadhandler. On the handler's thread,
 * DoneBookChapterList starts one thread per uncached chapter and posts UpdateCount at once for
 * cached ones. Each finished chapter also posts UpdateCount, and CountSuccessDownChapter turns the
 * count of distinct ids into a percentage broadcast.
 */
package com.dorvotra.service;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.dorvotra.base.CustumApplication;
import com.dorvotra.cache.IndexDataCache;
import com.dorvotra.entity.Chapter;
import com.dorvotra.utility.MyLog;
import com.dorvotra.webservice.BookDataService;

import java.util.ArrayList;
import java.util.List;

public class OnlineBookDownloadService  extends Service {
	
	private long startdownloadtime;
	private String bookid="0";
	/**
	 * Chapter count used as the progress divisor; it is set in DoneBookChapterList before any
	 * UpdateCount is posted from there.
	 */
	private Integer totalstep=0;
	/**
	 * Changed by SendMessage, which copies its iserrorfinish argument, so any later non-error
	 * broadcast clears it again.
	 */
	private boolean iserror=false;
	private final  int GetBookChapterList=1;
	private final int UpdateCount=2;
	private Handler downloadhandler;
	IndexDataCache<Chapter> chaptercache=null;
	private CustumApplication application=null;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	@Override
	public void onCreate() {
		super.onCreate();
		application=(CustumApplication)this.getApplicationContext();
		// Created in onCreate, so both message kinds are handled on the service's main thread;
		// worker threads post here to get back onto it.
		downloadhandler=new Handler(){
			@Override
			public void handleMessage(Message msg) {
				switch(msg.what){
				 case GetBookChapterList:
					    DoneBookChapterList();
				   	   break;
				 case UpdateCount:
					   // The payload is the chapter id as a string. Non-numeric ids are dropped
					   // silently, and ids of 0 or less are not counted.
					   if(msg.obj!=null){
						  try{
							   Integer chapterid =Integer.parseInt(msg.obj.toString());
							   if(chapterid>0){
								   CountSuccessDownChapter(chapterid);
							   }
						  }catch(Exception ex){
						  }
					   }
					   break;
				}
			}
		};
	}
	
	/**
	 * Duplicate ids are ignored, so each chapter counts once. Progress is distinct ids * 100 /
	 * totalstep with integer division: 7 of 20 chapters gives 700 / 20 = 35.
	 */
	private void CountSuccessDownChapter(Integer chapterid) {
		if(bookdownchapterlist==null){
			bookdownchapterlist=new ArrayList<Integer>();
		}
		if(!bookdownchapterlist.contains(chapterid)){
			bookdownchapterlist.add(chapterid);
		}
		if(!iserror){
			SendMessage((bookdownchapterlist.size()*100)/totalstep,"正在下载章节内容",false);
		}
		MyLog.e("watch10", String.valueOf(bookdownchapterlist.size()));
	} 
	
	
	private void DoneBookChapterList(){
		try{
			if(!iserror){
				if(bookchapterlist==null){
					SendMessage(0, "获取书籍章节列表错误，无法下载",true);
				}else{
					totalstep=bookchapterlist.size();
					if(!iserror){
						startdownloadtime=System.currentTimeMillis();
						for (Chapter chapterinfo : bookchapterlist) {
							if(!iserror){
								// Cached chapters are counted through the handler instead of being
								// downloaded again. A non-numeric chapter id throws in parseInt,
								// and the catch below reports it as a list error.
								if(!chaptercache.CheckCacheExists(bookid,chapterinfo.getChapterID())){
									DownloadChapter(Integer.parseInt(chapterinfo.getChapterID())); 
								}else{
									Message msg = new Message();    
						         	msg.what = UpdateCount;     
						         	msg.obj=String.valueOf(chapterinfo.getChapterID());
						         	downloadhandler.sendMessage(msg);
								}
							}else{
								break;
							}
						}
					}
				}
			}
		}catch(Exception ex){
			SendMessage(0, "获取书籍章节列表错误，无法下载",true);
		}
	}
	
	private void DownloadChapter(final Integer chapterid){
		if(!iserror){
			// Once three minutes (180000 ms) have passed since the loop started, the error
			// broadcast is sent and iserror is set. The thread below still starts for this call,
			// but later calls do nothing.
			if(System.currentTimeMillis()-startdownloadtime>=3*60*1000){
				SendMessage(0,"下载书籍章节错误，无法下载，请在网络条件较好时重试",true);
				iserror=true;
			}
			Thread td=new Thread(new Runnable() {
				@Override
				public void run() {
					try{
						Chapter chapter=BookDataService.getBookChapterInfo(OnlineBookDownloadService.this, bookid, String.valueOf(chapterid), 0);
						if(chapter!=null){
							// Only non-empty content is cached, marked as bought; a chapter with
							// empty content is still counted as done below.
							if(!chapter.getChapterContent().equalsIgnoreCase("")){
								chapter.setHasBuy(true);
								chaptercache.CacheIndexData(bookid, chapter.getChapterID(), chapter, false);
							}
						}
						// A null chapter retries the same id by calling DownloadChapter again from
						// this worker, which starts a new thread. Retries end only once iserror is
						// set, for example by the three-minute check.
						if(chapter==null){
							DownloadChapter(chapterid);
						}else{
							try{
								Message msg = new Message();    
					         	msg.what = UpdateCount;     
					         	msg.obj=String.valueOf(chapterid);
					         	downloadhandler.sendMessage(msg);
							}catch(Exception ex){
								SendMessage(0, "获取书籍章节列表错误，无法下载",true);
							}
						}
					}catch(Exception ex){
						ex.printStackTrace();
					}
				}
			});
			td.start();
		}
	}
	
	
	private   void SendMessage(Integer progress,String msg,boolean iserrorfinish){  
		  // Each broadcast carries msg, progress and iserrorfinish on the OnLineBookDownload
		  // action.
		  this.iserror=iserrorfinish;
		 Intent intent = new Intent();   
		 intent.setAction("android.intent.action.OnLineBookDownload");   
		 intent.putExtra("msg", msg);  
		 intent.putExtra("progress", progress);
		 intent.putExtra("iserrorfinish", iserrorfinish);
		 sendBroadcast(intent);   
	 }  

	 private List<Chapter> bookchapterlist=null;
	 private List<Integer>  bookdownchapterlist=null;
	 
	 private void startDownload(){
		 try{
			 if(!iserror){
				 Thread dt=new Thread(new Runnable() {
					@Override
					public void run() {
						List<Chapter> bookchapterlists= BookDataService.getBookChapterTitleList(OnlineBookDownloadService.this, bookid);
						if(bookchapterlists==null){
							SendMessage(0, "获取书籍章节列表错误，无法下载",true);
						}else{
							try{
								IndexDataCache<List<Chapter>> lstcache = new IndexDataCache<List<Chapter>>(OnlineBookDownloadService.this,
									"book");
								// The fresh list is also put on the application's to-open book
								// when its id matches. Caching errors are ignored, and the
								// download continues.
								if(bookchapterlists!=null && bookchapterlists.size()>0){
									if(application.getToopenbookinfo()!=null){
										if(application.getToopenbookinfo().getBookID().equalsIgnoreCase(bookid)){
											application.getToopenbookinfo().setChapterList(bookchapterlists);
										}
									}
									lstcache.CacheIndexData(bookid, "chapterlist", bookchapterlists, true);
								}
							}catch(Exception ex){
							}
							bookchapterlist=bookchapterlists;
							// The done list is reset before the handler message so that counting
							// starts from zero for this book.
							bookdownchapterlist=new ArrayList<Integer>();
							Message msg = new Message();    
				         	msg.what = GetBookChapterList;    
				         	if(downloadhandler!=null){
				         		downloadhandler.sendMessage(msg);
				         	}
						}
					}
				 });
				 dt.start();
			 }
		 }catch(Exception ex){
			 SendMessage(0, "获取书籍章节列表错误，无法下载",true);
		 }
	 }
	
	 @Override
	 public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		try{
			Bundle bundle = intent.getExtras(); 
			if(bundle!=null && bundle.containsKey("bookid")){
				bookid=bundle.getString("bookid");
			}
			chaptercache = new IndexDataCache<Chapter>(this, "book");
			Intent serverintent = new Intent();  
	        serverintent.setAction("android.intent.action.OnLineBookDownload");  
	        // An application-wide busy flag allows only one book download at a time; a second
	        // start gets an error broadcast instead.
	        if(this.application.getIsOnLineBookDownloadBusy()){
	        	SendMessage(0, "存在其他下载任务，当前下载尚未开始",true);
	        }else{
	        	this.application.setIsOnLineBookDownloadBusy(true);
	        	SendMessage(0, "正在开始下载本书",false);
	        	Thread bt=new Thread(){
					@Override
					public void run() {
						startDownload();
					}
				};
				bt.run();
	        }
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
}
