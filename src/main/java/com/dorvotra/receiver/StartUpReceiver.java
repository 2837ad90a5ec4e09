/*
 * Starts BookUpdateCheckService on any broadcast this receiver gets, since the intent's action is
 * never checked.
 */
package com.dorvotra.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dorvotra.service.BookUpdateCheckService;

public class StartUpReceiver extends BroadcastReceiver
{

    
    @Override  
    public void onReceive(Context context, Intent intent)  
    {  
    	// 开启更新服务
    	Intent ser1 = new Intent(context,BookUpdateCheckService.class);
    	context.startService(ser1);
    	
    }  
 

}
