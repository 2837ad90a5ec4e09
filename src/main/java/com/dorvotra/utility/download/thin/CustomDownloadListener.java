/*
 * Turns download events into broadcasts within the app and, on completion, into an update of the
 * stored download record and an activity launch. Each callback builds a DownItemStatus keyed by
 * the file's GUID, sets a status code and sends it as the "data" extra of a
 * "down_downstatusupdate" intent. The Context given to the constructor is used for every
 * broadcast, lookup and launch.
 */
package com.dorvotra.utility.download.thin;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;

import com.dorvotra.activity.DownManageActivity;
import com.dorvotra.entity.DownInfo;
import com.dorvotra.entity.DownItemStatus;
import com.dorvotra.utility.CustomToAst;
import com.dorvotra.utility.LeDuUtil;
import com.dorvotra.utility.MyLog;

import java.io.File;

public  class CustomDownloadListener implements DownloadStatusListener{
private Context ctx;
	
	public CustomDownloadListener(Context ctx){
		this.ctx = ctx;
	}
	
	/**
	 * The record update and the launch sit in separate try blocks, so a failed lookup or save
	 * still lets the installer or the download manager screen open.
	 */
	private void InstallAPK(Context context,String fguid,String localpath)
	{
		try {
			DownInfo downitem = DownInfo.getDownInfoByGUID(context, fguid);
			if(downitem!=null)
			{
				// 下载完成状态
				downitem.setStatus(10000404);
				Uri uri = Uri.fromFile(new File(localpath));
				try {
					LeDuUtil.getURLFileName2(uri.getPath());
					String downPath = uri.getPath();
			        File path = new File(downPath);  
			        // Name, type, size and the toast are set only when the file exists, but the
			        // record is saved with the new status either way.
			        if(path.exists())
					{
			        	downitem.setName(path.getName());
			        	String ext = LeDuUtil.getFileExt(path.getName());
						downitem.setLocalpath(downPath);
						downitem.setFiletype(ext);
						downitem.setFilesize(String.valueOf(path.length()));
						CustomToAst.ShowToast(context, downitem.getName()+"已经下载完成");
					}
				} catch (Exception e1) {
					
				}
				downitem.UpdateElement(context);
				
			}
		} catch (Exception e) {
		}
		try {
			
			// A path ending in apk, in any letter case, opens the package installer; every other
			// extension opens the download manager screen.
			if(LeDuUtil.getFileExt(localpath).equalsIgnoreCase("apk"))
			{
				File path = new File(localpath);
				if(path.exists())
				{
					Intent intent = new Intent(Intent.ACTION_VIEW);
					// This flag is needed because the stored Context need not be an Activity.
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.setDataAndType(Uri.fromFile(path),"application/vnd.android.package-archive");
					context.startActivity(intent);
				}
			}
			else
			{
				Intent intent = new Intent(context,
						DownManageActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			}
		} catch (Exception e) {
			
		}
		
	}
	
	@Override
	public void onDownloadFailed(int down_style, String fguid, int errorCode,
			String errorMsg) {
		Intent intent = new Intent(
				"android.intent.action.down_downstatusupdate");
		DownItemStatus downstatus = new DownItemStatus();
		downstatus.setDownGUID(fguid);
		// 下载失败状态
		downstatus
				.setDownStatus(10000403);
		intent.putExtra("data", downstatus);
		// Limiting the intent to this package keeps other apps from receiving it.
		intent.setPackage(ctx.getPackageName());
		ctx.sendBroadcast(intent);
	}

	@Override
	public void onDownloadComplete(int down_style, String fguid,
			String localpath) {
		MyLog.e("downupdate", "success");
		try {
			// The record is updated before the completion broadcast below is sent.
			InstallAPK(ctx,fguid,localpath);
		} catch (Exception e) {
			
		}
		Intent intent = new Intent(
				"android.intent.action.down_downstatusupdate");
		DownItemStatus downstatus = new DownItemStatus();
		downstatus.setDownGUID(fguid);
		// 下载完成状态
		downstatus
				.setDownStatus(10000404);
		// Only the completion broadcast carries the local path.
		downstatus.setLocalPath(localpath);
		intent.putExtra("data", downstatus);
		intent.setPackage(ctx.getPackageName());
		ctx.sendBroadcast(intent);
	}

	@Override
	public void onProgress(int down_style, final String fguid,
			final long ftotalbytes, final long fdownloadedbytes,
			final int fprogress) {
		// Each progress callback starts its own AsyncTask, so the broadcast is sent off the
		// calling thread.
		new AsyncTask<Object, Object, Boolean>(){

			@Override
			protected Boolean doInBackground(Object... params) {
				MyLog.e("downupdate",String.valueOf(fprogress));
				Intent intent = new Intent(
						"android.intent.action.down_downstatusupdate");
				DownItemStatus downstatus = new DownItemStatus();
				downstatus.setDownGUID(fguid);
				downstatus.setTotalsize(ftotalbytes);
				downstatus.setDownloadsize(fdownloadedbytes);
				downstatus.setDownProgress(fprogress);
				// 下载中状态
				downstatus
						.setDownStatus(10000401);
				intent.putExtra("data", downstatus);
				intent.setPackage(ctx.getPackageName());
				ctx.sendBroadcast(intent);
				return true;
			}
			
		}.execute();
	}
}
