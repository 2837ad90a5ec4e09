/*
 * Handles the download manager's completion broadcast for one download id. It finds the matching
 * download record, fills in the local file name, type and size, saves the record, and broadcasts
 * the new status. It reports completion when the record has a push id. Then it opens the system
 * package installer for an APK, or the download manager screen for any other file. Every step
 * after the lookup sits in one try block, so an exception anywhere stops the remaining steps
 * silently.
 */
package com.dorvotra.receiver;

import android.annotation.TargetApi;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import com.dorvotra.activity.DownManageActivity;
import com.dorvotra.entity.ApkInfo;
import com.dorvotra.entity.DownInfo;
import com.dorvotra.utility.CustomToAst;
import com.dorvotra.utility.LeDuUtil;
import com.dorvotra.utility.MyLog;
import com.dorvotra.utility.ReportUtil;
import com.dorvotra.utility.download.DownloadManagerPro;

import java.io.File;

public class DownloadReceiver extends BroadcastReceiver {

	//获取downId对应下载文件的URI
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private Uri GetDownloadFileURI(DownloadManager manager,long downId)
	{
		return manager.getUriForDownloadedFile(downId);
	}

	//安装APK
	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	private void InstallAPK(Context context,long pid) {
		try
		{
			// Records keep the download id as a string task id, so the id is converted before the
			// lookup; with no matching record nothing else runs.
			DownInfo downInfo = DownInfo.getDownInfoByTaskID(context, String.valueOf(pid));
			if(downInfo!=null)
			{
				// 更新为已安装状态
				downInfo.setStatus(10000404);
				
				DownloadManager dm = (DownloadManager) context
						.getSystemService(Context.DOWNLOAD_SERVICE);
				
				String filetype = ""; // 文件的后缀名
				DownloadManagerPro pro = new DownloadManagerPro(dm);
				// The local path is the file name the download manager stored for this id, wrapped
				// as a file URI that is reused both to read the file and as the installer intent's
				// data.
				Uri fileuri = Uri.fromFile(new File(pro.getFileName(pid)));
				
				// A failure while reading file details is caught here, so the record is still
				// saved and the status broadcast still sent.
				try
				{
					LeDuUtil.getURLFileName2(fileuri.getPath());
					String localpath = fileuri.getPath();
					File localfile = new File(localpath);
					if(localfile.exists())
					{
						downInfo.setName(localfile.getName());
						filetype = LeDuUtil.getFileExt(localfile.getName());
						downInfo.setLocalpath(localpath);
						downInfo.setFiletype(filetype);
						downInfo.setFilesize(String.valueOf(localfile.length()));
						CustomToAst.ShowToast(context, downInfo.getName()+"已经下载完成");
						
					}
				}
				catch(Exception ex){}

				downInfo.UpdateElement(context);
				MyLog.e("downupdate", "finish");
				
				Intent downupdateintent = new Intent("android.intent.action.down_downstatusupdate");
				downupdateintent.putExtra("data", String.valueOf(pid));
				downupdateintent.putExtra("status", 10000404);
				context.sendBroadcast(downupdateintent);
				
				if(!downInfo.getPushid().equalsIgnoreCase(""))
				{
					// 汇报下载完成
					ReportUtil.ReportPushCPDown(context, downInfo.getPushid());
				}
				
				
				// Either the type already stored in the record or the one just derived from the
				// file name can mark an APK; filetype stays empty when the file was not found.
				if(downInfo.getFiletype().equalsIgnoreCase("apk")||filetype.equalsIgnoreCase("apk"))
				{
					// 安装APK
					ApkInfo baseinfo = LeDuUtil.getApkInfo(context, fileuri.getPath());
					// Saving the package name read from the archive lets ApkInstallReceiver match
					// the later package-added broadcast back to this record.
					if(baseinfo!=null)
					{
						downInfo.setPackageName(baseinfo.getPackageName());
						downInfo.UpdateElement(context);
					}
					

					if (dm != null && fileuri != null) {
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.setDataAndType(fileuri, "application/vnd.android.package-archive");
						context.startActivity(intent);
					}
				}
				else
				{
					Intent showdownintent = new Intent(context,DownManageActivity.class);
					showdownintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(showdownintent);
				}
				

			}
		}
		catch(Exception ex){}
	}

	@Override
	public void onReceive(Context context, Intent intent) {

		if(intent.getAction().equalsIgnoreCase("android.intent.action.DOWNLOAD_COMPLETE")){
			
			// The id defaults to -1 when the extra is missing, and only positive ids are handled.
			long pid = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
			if(pid>0)
				InstallAPK(context,pid);

		}
		
	}
	

}
