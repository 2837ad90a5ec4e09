/*
 * Handles a package-added broadcast by finding the download record saved for that package name
 * and, when the record carries a push id, reporting the install to the server on a new thread. Any
 * non-empty message in a successful reply is shown as a toast.
 */
package com.dorvotra.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dorvotra.entity.ActionResult;
import com.dorvotra.entity.DownInfo;
import com.dorvotra.utility.CustomToAst;
import com.dorvotra.webservice.PushDataService;

public class ApkInstallReceiver extends BroadcastReceiver {

	public void onReceive(final Context context, Intent intent) {
		
		boolean flag=intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED);
		try
		{
			if(flag)
			{
				final String packageName = intent.getData().getSchemeSpecificPart();  
				if(packageName!=null&&!packageName.equalsIgnoreCase(""))
				{
			
						String downtype="0";
						String pushid="";
						DownInfo downinfo = DownInfo.GetDownInfoByPackageName(context, packageName);
						if(downinfo!=null)
						{
							downtype=downinfo.getDownType();
							pushid = downinfo.getPushid();
						}
						
						// pushid stays empty when no record matches the package, so packages
						// without a record are not reported.
						if(!pushid.equalsIgnoreCase(""))
						{
							final String pushid1=pushid;
							final String downtype1=downtype;
							// The report runs on its own thread because onReceive runs on the main
							// thread, where Android does not allow network calls.
							Thread thread = new Thread(new Runnable(){
								public void run(){
									ActionResult ar = PushDataService.ReportPushCPInstall(context, pushid1, packageName, downtype1);
									if(ar!=null&&ar.isSuccess())
									{
										if(!ar.getErrorMsg().equalsIgnoreCase(""))
										{
											CustomToAst.ShowToast(context, ar.getErrorMsg());
										}
									}
								}
							});
							
							thread.start();
						}
				}
			}
		}
		catch(Exception ex){}
		
		
		
	}

}
