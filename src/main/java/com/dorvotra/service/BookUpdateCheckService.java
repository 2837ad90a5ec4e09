/*
 * Started service that checks for book updates on a timer. Starting it creates a single Timer that
 * first fires after 5 minutes and then every 2 hours. Each tick, when a network is available,
 * posts a check message to a Handler. The Handler fetches the update info on a new thread and
 * posts it back as an update message, whose handling passes the string to BookInfo.SetBookUpdate
 * on another thread.
 */
package com.dorvotra.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.dorvotra.entity.BookInfo;
import com.dorvotra.utility.NetStatus;
import com.dorvotra.webservice.BookDataService;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 定时检查书籍更新的服务
 *
 */
@SuppressLint("HandlerLeak")
public class BookUpdateCheckService extends Service {

	private Timer checktimer = null;
	private Context ctx;
	private Intent lastintent = null;
	/**
	 * Message codes for the two steps: BookCheck fetches update info, and BookUpdate applies it.
	 */
	private final int CallBack_BookUpdate=1;
	private final int CallBack_BookCheck=2;
	
	public BookUpdateCheckService(){
		
	}
	

	/**
	 * 需要及时响应，不做任何的阻塞
	 */
	
	private Handler handle=new Handler(){
		@Override
		public void handleMessage(Message msg)
		{
			try{
			// Each case only starts a thread, so the handler never blocks its looper.
			switch (msg.what)
			{
			case CallBack_BookUpdate:///获取书籍需要更新的信息
				final String para=(String)msg.obj;	
				new Thread(new Runnable() {
					public void run() {
						BookInfo.SetBookUpdate(ctx, para);
					  }
					}).start();	
				break;
				case CallBack_BookCheck:
					new Thread(new Runnable() {
						public void run() {
							String chapterupdateinfo = BookDataService.getBookChapterUpdateInfo(ctx);
							// A null result ends the chain for this tick without posting an
							// update.
							if(chapterupdateinfo!=null)
							{
								Message recmsg = new Message();
								recmsg.what = CallBack_BookUpdate;
								recmsg.obj = chapterupdateinfo;
								handle.sendMessage(recmsg);
							}
						  }
						}).start();	
					break;
			}
			}catch(Exception e){e.printStackTrace();}
		}
	};
	
	
	private void StartNotify()
	{
		// Repeated starts reuse the running timer instead of adding another one.
		if(checktimer!=null)return;
			checktimer = new Timer();
			checktimer.schedule(new TimerTask() {
				public void run() {
					if(NetStatus.isNetworkAvailable(ctx))
					{
					try {
						Message msg= new Message();
						msg.what=CallBack_BookCheck;
						handle.sendMessage(msg);
					} catch (Exception e) {
					}
					}
				}
			}, 1000*5l*60l, 1000*60l*60l*2);
	}
	
	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		ctx=this;
	}
	
	@Override
	public void onDestroy() {
		if(checktimer!=null)
		{
			checktimer.cancel();
			// Setting the field to null lets a later StartNotify create a new timer.
			checktimer = null;
		}
		super.onDestroy();
	}
	
	public void onStart(Intent intent, int startId) {
		// The intent is kept so that stopService can start the service again with it.
		lastintent = intent;
		StartNotify();
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		lastintent = intent;
		StartNotify();
		return 1;//START_STICKY;
	}
	
	@Override
	public boolean stopService(Intent name) {
		// A stop request made on this service object starts the service again with the last intent
		// and reports that nothing was stopped.
		startService(lastintent);
		return false;
	}
	
}
