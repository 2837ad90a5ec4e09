/*
 * Receives push SDK broadcasts. A pass-through payload is decoded to text and given to
 * HandleMessage. A client id is bound to the user account in the background, and the device is
 * tagged. HandleMessage parses a JSON command whose op field selects one of three paths: handling
 * a notification, fetching one, or storing the op on the application object. Unless the fetch op
 * arrives with an empty parameter, it then starts a thread that reloads the home page data into
 * the cache and the application's in-memory map. XGPushReceiver reuses HandleMessage for its text
 * messages, so both channels share this command format.
 */
package com.dorvotra.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import com.igexin.sdk.PushManager;
import com.igexin.sdk.Tag;
import com.dorvotra.base.CustumApplication;
import com.dorvotra.cache.IndexDataCache;
import com.dorvotra.entity.AppNotification;
import com.dorvotra.entity.sc.IndexData;
import com.dorvotra.utility.NetStatus;
import com.dorvotra.utility.SettingValue;
import com.dorvotra.webservice.SCDataService;
import com.dorvotra.webservice.UserDataService;

import org.json.JSONObject;

public class PushReceiver extends BroadcastReceiver {
	
	// 处理推送消息
	public void HandleMessage(final Context context, String msg)
	{
		try
		{
			final CustumApplication app = (CustumApplication)context.getApplicationContext();
			JSONObject json = new JSONObject(msg);
			// A message that fails to parse or has no op skips the dispatch, but the catch below
			// lets the home data reload still start.
			if(json.has("op"))
			{
				String op = json.getString("op");
				String opPara="";
				if(json.has("oppara"))
				{
					opPara=json.getString("oppara");
				}
				if(op.equalsIgnoreCase("notify"))
				{
					AppNotification.HandleNotification(context, opPara);
				}
				else if(op.equalsIgnoreCase("notification"))
				{
					// This return leaves the whole method, so the home data reload below is
					// skipped as well.
					if(opPara.equalsIgnoreCase(""))
						return;
					
					AppNotification.GetNotification(context, opPara);
					
				}
				else
				{
					// Any other op is stored on the application object; its parameter is stored
					// only when the oppara key is present.
					app.setOp(op);
					if(json.has("oppara"))
						app.setOppara(json.getString("oppara"));
				}
			}
			
		} catch(Exception e){}
		
		// 开新的线程获取数据，缓存
		try
		{
			Thread indexdatatimer = new Thread(new Runnable() {
			    public void run() {
			    	
			   		IndexDataCache indexdatacache = new IndexDataCache<IndexData>(
			   				context, "indexdata"
   										);
			   		
			   		// 首页
					String pagename="commonpage";
					
					// Example: with clienttype A and clientpara B, the map key becomes
					// commonpage_listtype=index&clienttype=A&clientpara=B.
					String extpara="listtype=index&clienttype="+SettingValue.clienttype+"&clientpara="+SettingValue.clientpara;
					
					IndexData datapage1 = SCDataService.GetIndexData(context, pagename, extpara);
					// A null result leaves both the cache and the in-memory map unchanged.
					if(datapage1!=null)
					{
						// The same data also goes into the application's in-memory map, under the
						// key that the store tab reads.
						indexdatacache.CacheIndexData(pagename, extpara, datapage1, true);
						((CustumApplication)context.getApplicationContext()).getIndexdataprepare().put(pagename+"_"+extpara, datapage1);
					}

			    }
			});
			indexdatatimer.start();
		}
		catch(Exception ex){}
	}
	
	@Override
	public void onReceive(final Context context, Intent intent) {
		
	      Bundle bundle = intent.getExtras();
	      // getInt returns 0 when the action key is missing, which matches no case, so such
	      // broadcasts are ignored.
	      switch (bundle.getInt("action"))
	      {
		      case 10001:
		    	  // 获取透传数据
		          byte[] payload = bundle.getByteArray("payload");
		          bundle.getString("taskid");
		          bundle.getString("messageid");
		        
		          if (payload != null)
		          {
		        	  // The bytes are decoded with the platform default charset before being
		        	  // parsed as JSON.
		        	  String data = new String(payload);
		        	  HandleMessage(context,data);
		        	  
		          }
		        
		          break;
		
		      case 10002:
		        // 获取ClientID(CID)
		          try
		          {
		        	  // The bind runs in an AsyncTask that returns early when the network is down;
		        	  // its result is not read.
		        	  final String gtid = bundle.getString("clientid");
		        	  // update userinfo
		        	  if(!gtid.equalsIgnoreCase(""))
		        	  {
		        		  // 开新线程传输
		        		  new AsyncTask<Object, Object, Object>() {

		        				@Override
		        				protected Object doInBackground(Object... params) {
		        					
		        					if(!NetStatus.isNetworkAvailable(context))
		        						return null;
		        					
		        					return UserDataService.UserPushAccountBind(context, "getui", gtid);
		        				}
		        				
		        		  }.execute();
		        		  
		        		  
		        		  
		        		  // The group tag is set right after the bind starts, without waiting for
		        		  // it to finish.
		        		  Tag t = new Tag();
		        		  t.setName("pushgroup2");
		        		  Tag[] tagParam = {t};
		                  PushManager.getInstance().setTag(context, tagParam);
		        		  
		        	  }
		          }
		          catch(Exception e){}
		
		          break;
	      
	      }
		
	}

}
