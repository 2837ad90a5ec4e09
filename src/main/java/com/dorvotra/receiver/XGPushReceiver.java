/*
 * Receives callbacks from the XG push library. A successful registration sends the device token to
 * the server in the background under the account type xg. It also tags the device with the same
 * group name PushReceiver uses. A text message's content goes through PushReceiver.HandleMessage,
 * so both push channels share one command format. The other callbacks do nothing.
 */
package com.dorvotra.receiver;

import android.content.Context;
import android.os.AsyncTask;

import com.dorvotra.utility.NetStatus;
import com.dorvotra.webservice.UserDataService;
import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;

/**
 *信鸽推送
 *onRegisterResult：注册成功后，需要上传token给服务器
 */
public class XGPushReceiver extends XGPushBaseReceiver {
	

	@Override
	public void onDeleteTagResult(Context context, int errorCode, String tagName) {

	}

	@Override
	public void onNotifactionClickedResult(Context context,XGPushClickedResult clickedResult)
	{

	}

	@Override
	public void onNotifactionShowedResult(Context context,XGPushShowedResult notifiShowedRlt) {
	}

	/**
	 * 注册结果，注册成功后上传token到服务端
	 */
	@Override
	public void onRegisterResult(final Context ctx, int errorCode, final XGPushRegisterResult message) {

		// Without a context and a result object, no bind or tag happens.
		if (ctx == null || message == null) {
			return;
		}
		String text = "";
		if (errorCode == 0) {
			text = message + "注册成功";
		
			// 在这里拿token
			final String token = message.getToken();
			
			// A missing or empty token ends handling here, so neither the bind nor the tag
			// happens.
			if(token==null||token.equalsIgnoreCase(""))
				return;
			
			// 开新线程传输
      		new AsyncTask<Object, Object, Object>() {

      			@Override
      			protected Object doInBackground(Object... params) {
      				
      				// When the network is unavailable the bind is skipped and returns null.
      				if(!NetStatus.isNetworkAvailable(ctx))
      					return null;
      				
      				return UserDataService.UserPushAccountBind(ctx,"xg",token);
      			}
      			
      	  }.execute();
      		


              //为了避免出现错误，这里需要捕获异常
              try
		      {
		          // The tag is set while the bind may still be running, independent of its
		          // outcome.
		          XGPushManager.setTag(ctx,"pushgroup2");
		
		      }
              catch(Exception ex){}
		} else {
			text = message + "注册失败，错误码：" + errorCode;
		}
	}

	@Override
	public void onSetTagResult(Context context, int errorCode, String tagName) {

	}

	/**
	 * 这里可以利用onTextMessage来实时更新数据
	 */
	@Override
	public void onTextMessage(Context context, XGPushTextMessage message) {
        
		// 收到消息
        String text = "收到消息:" + message.toString();
        
        String content = message.getContent();
        
        // Empty content is dropped here; if it reached HandleMessage, the JSON parse would fail
        // there, yet the home data reload would still start.
        if( ( content==null) || ( content.length()==0 ) )
        		return;
        
        // do with content
		try
		{
			
			// A new PushReceiver is made only to reach HandleMessage, which reads no fields of the
			// receiver.
			PushReceiver pushReceiver = new PushReceiver();
			pushReceiver.HandleMessage(context, content);
			
        } catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onUnregisterResult(Context context, int errorCode) {
		
	}

}
