/*
 * Models a pushed notice (number, type, title, message, optional BookShelfTopRecom command, sound
 * and shake flags) and acts on it. GetNotification takes request parameters as JSON and fetches
 * the full notice from UserDataService on a background task. The static HandleNotification instead
 * parses a notice directly and skips numbers already stored in the "handle" index of the "notify"
 * IndexDataCache. The instance HandleNotification marks the number handled, posts a system
 * notification in the background, reports the display, and in the foreground vibrates and shows a
 * dialog or runs the command. Nearly every step swallows exceptions, so failures end silently.
 */
package com.dorvotra.entity;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.SystemClock;

import com.melroro.R;
import com.dorvotra.activity.SplashActivity;
import com.dorvotra.base.CommandHelper;
import com.dorvotra.base.CustumApplication;
import com.dorvotra.cache.IndexDataCache;
import com.dorvotra.interfaces.IAlertDialogListener;
import com.dorvotra.interfaces.IJsonObjectElement;
import com.dorvotra.interfaces.ISoapObjectElement;
import com.dorvotra.popup.AlertDialogPopUp;
import com.dorvotra.utility.LeDuUtil;
import com.dorvotra.webservice.UserDataService;

import java.io.Serializable;
import java.net.URLDecoder;

import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

public class AppNotification implements ISoapObjectElement,Serializable, IJsonObjectElement{
	private static final long serialVersionUID = -9156090776067768252L;
	
	/**
	 * 通知的编号
	 */
	private String no="",
			//通知类型
			notifyType="",
			//标题
			title="您有新消息",
			//消息内容
			message="";
	
	/**
	 * Optional command attached to the notice; when set, the foreground path runs it or offers it
	 * instead of showing a plain notice dialog.
	 */
	private BookShelfTopRecom recom=null;
	//是否播放声音
	private Boolean sound=false,
			//是否震动
			shake=true,
			//是否显示系统通知栏信息
			showNotification=true;
	
	/**
	 * 添加通知编号已处理数据
	 * @param ctx
	 * @param no 编号
	 */
	public static void AddNotifyNOHandled(Context ctx,String no){
		try{
			// Null or empty numbers are never stored, so notices without a number are never
			// deduplicated.
			if(no==null||no.equalsIgnoreCase("")) return;
			// Stores the number as both the entry key and its value under the "handle" index of
			// the "notify" cache.
			new IndexDataCache<String>(ctx, "notify").CacheIndexData("handle", no, no, true);
		}
		catch(Exception ex){}
	}
	/**
	 * Returns true only when the number is in the "handle" index; a null or empty number, or any
	 * cache error, gives false, which lets the notice be handled again.
	 */
	public static Boolean CheckNotifyNOHandled(Context ctx,String no){
		try{
			if(no==null||no.equalsIgnoreCase("")) return false;
			IndexDataCache<String> iCache=new IndexDataCache<String>(ctx, "notify");
			return iCache.CheckCacheExists("handle", no);
		}
		catch(Exception ex){}
		return false;
	}
	/**
	 * 根据通知参数，去更新服务器处获取信息
	 * @param ctx
	 * @param data
	 */
	public static void GetNotification(Context ctx,String data){
		try{
			// A null data string throws here and is swallowed, so it ends the same way as an empty
			// one.
			if(!data.equalsIgnoreCase("")){
				String notifytype="";
				String notifyno="";
				String pluspara="";
				JSONObject joParas=new JSONObject(data);
				if(joParas.has("NotifyType"))
					notifytype=joParas.get("NotifyType").toString();
				if(joParas.has("NotifyNO"))
					notifyno=joParas.get("NotifyNO").toString();
				if(joParas.has("PlusPara"))
					pluspara=joParas.get("PlusPara").toString();
				// Nothing is fetched without a NotifyNO; the type and extra parameter may be
				// empty.
				if(!notifyno.equalsIgnoreCase("")){
					GetNotification(ctx, notifytype,notifyno,pluspara);
				}
			}
		}
		catch(Exception ex){}
	}
	/**
	 * 在后台调用服务器接口获取通知内容，并对通知内容做操作
	 * @param ctx
	 * @param notifyno
	 */
	public static void GetNotification(final Context ctx,final String notifytype,final String notifyno,final String pluspara){
		try{
			// The service call runs off the main thread in doInBackground, and onPostExecute runs
			// on the main thread, where HandleNotification may show UI.
			AsyncTask<Object, Object, AppNotification> getNotifyTAsk=new AsyncTask<Object, Object, AppNotification>(){
				@Override
				protected AppNotification doInBackground(Object... params) {
					return UserDataService.getNotification(ctx,notifytype, notifyno,pluspara);
				}
				@Override
				protected void onPostExecute(AppNotification result) {
					super.onPostExecute(result);
					// A null result from the service means nothing is shown or reported.
					if(result!=null)
						result.HandleNotification(ctx);
				}
			};
			getNotifyTAsk.execute();
		}
		catch(Exception ex){}
	}
	/**
	 * 处理通知内容，先尽量显示，没有就不显示了
	 * @param ctx
	 * @param data
	 */
	public static void HandleNotification(final Context ctx,String data){
		try{
			if(data==null||data.equalsIgnoreCase("")) return;
			AppNotification notification=null;
			try{
				notification=new AppNotification();
				// Parsed straight into a JSONObject, so the URL decoding done by
				// LoadElement(String) is not applied to this data.
				JSONObject joParas=new JSONObject(data);
				notification.LoadElement(joParas);
			}
			catch(Exception ex){
				notification=null;
			}
			if(notification!=null){
				try{
					// Skips a notice whose number was already handled; a notice without a number
					// is handled every time it arrives.
					if(notification.getNo()!=null&&!notification.getNo().equalsIgnoreCase("")&&AppNotification.CheckNotifyNOHandled(ctx, notification.getNo())) return;
				}
				catch(Exception ex){}
				notification.HandleNotification(ctx);
			}
		}
		catch(Exception ex){}
	}
	
	/**
	 * 执行 Notification 显示或者其它操作
	 * @param ctx
	 */
	public void HandleNotification(final Context ctx){
		// Nothing is done when there is neither message text nor a command.
		if(message.equalsIgnoreCase("")&&recom==null) return;
		Boolean isRunningForeground=LeDuUtil.isRunningForeground(ctx);
		// Read up front; the foreground branch shows UI only when this top context is not null.
		final Context topctx=CustumApplication.TopContext;
		// The number is marked handled before anything is shown, so a repeat arriving later
		// through the static HandleNotification is skipped even if showing fails.
		try{
			 //设置当前信息 通知编号为 已处理 状态
			 if(no!=null&&!no.equalsIgnoreCase("")) AddNotifyNOHandled(ctx, no);
		 }
		 catch(Exception ex){}
		// Background case: a system notification is posted only when showNotification is true, and
		// no loader in this class sets that flag, so it stays true unless setShowNotification is
		// called.
		if(!isRunningForeground){
			//程序不在前台，且 showNotification 为true
			if(showNotification){
				NotificationManager mn = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE );
				Notification notification = new Notification(R.drawable.notificationicon, message, System.currentTimeMillis());
				Intent intentProject=new Intent(Intent.ACTION_MAIN);
				intentProject.addCategory(Intent.CATEGORY_LAUNCHER);
				intentProject.setClass(ctx, SplashActivity.class);
				intentProject.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK 
				            | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED); 
				if(recom!=null){
					AppNotification notice=new AppNotification();
					// The copy sent with the launch intent carries the number (for the click
					// report) and opens its command directly, with no confirm dialog.
					recom.setOpenDirect(true);
					notice.setNo(no);
					notice.setRecom(recom);
					intentProject.putExtra("notice", notice);
				}
				// The request code comes from uptime milliseconds so each notice gets its own
				// PendingIntent; with a shared code, FLAG_UPDATE_CURRENT would replace the extras
				// of an earlier notice still waiting in the status bar.
				PendingIntent contentIntent = PendingIntent.getActivity(ctx,(int)SystemClock.uptimeMillis(), intentProject,
						PendingIntent.FLAG_UPDATE_CURRENT); //注意要生成唯一requestCode
				notification.setLatestEventInfo(ctx, title, message, contentIntent);
				// Shake adds vibrate and, if sound is on, sound to the defaults; sound alone
				// replaces the defaults with DEFAULT_SOUND. Example: sound=false, shake=true gives
				// only DEFAULT_VIBRATE.
				if( getSound() || getShake()){
					if(getShake()){
						notification.defaults |= Notification.DEFAULT_VIBRATE ;
						if(getSound())
							notification.defaults |= Notification.DEFAULT_SOUND;
					}
					else{
						if(getSound()){
							notification.defaults = Notification.DEFAULT_SOUND ;
						}
					}
				}
				// Assignment replaces any other flags; auto-cancel removes the notification once
				// the user taps it.
				notification.flags = Notification.FLAG_AUTO_CANCEL  ;
				// The fixed id R.drawable.icon means each new notice replaces the previous one in
				// the status bar.
				mn.notify(R.drawable.icon, notification );
			}
		}
		//上报通知已显示
		ReportNotificationDisplay(ctx);
		// The display was already reported above for both foreground and background, even if no
		// system notification was posted. In the foreground, with a known top screen, the device
		// vibrates for 500 ms when shake is on, and then the notice dialog is shown, the command
		// runs at once, or the user is asked first.
		if(isRunningForeground&&topctx!=null){
			//震动显示
			if(getShake())
				LeDuUtil.ZhengDong(topctx, 500);
			//没有推荐指令时只显示提示框
			if(recom==null){
				AlertDialogPopUp alert=new AlertDialogPopUp(topctx, AlertDialogInfo.BuildNoticeAlertDialog(title, message));
				alert.ShowPopupFromButton(topctx);
			}
			else{
				// A direct command reports a click and runs at once, with no dialog.
				if(recom.getOpenDirect()){
					CommandHelper cHelper=new CommandHelper(topctx, null, null);
					ReportNotificationClick(ctx);
					cHelper.HandleOp(recom);
				}
				else{
					// The first button carries the command's text and submits; cancel does
					// nothing, so no click is reported then.
					AlertDialogInfo alertInfo=AlertDialogInfo.BuildConfirmAlertDialog(title, message)
						.setBTNText(new String[]{recom.getRecomText(),"取消"})
						.setDialogListener(new IAlertDialogListener(){
							@Override
							public void onAlertDialogCancel() {}
							@Override
							public void onAlertDialogSubmit() {
								CommandHelper cHelper=new CommandHelper(topctx, null, null);
								ReportNotificationClick(ctx);
								cHelper.HandleOp(recom);
							}
						});
					AlertDialogPopUp alert=new AlertDialogPopUp(topctx, alertInfo);
					alert.ShowPopupFromButton(topctx);
				}
			}
		}
	}
	
	/**
	 * Accepts URL-encoded JSON; if decoding or parsing fails, the error is swallowed and no field
	 * is changed.
	 */
	@Override
	public void LoadElement(String jsonVal) {
		if(jsonVal==null||jsonVal.equalsIgnoreCase("")) return;
		try{
			String valstr=URLDecoder.decode(jsonVal);
			JSONObject jsonObject=new JSONObject(valstr);
			LoadElement(jsonObject);
		}
		catch(Exception ex){}
	}
	@Override
	public void LoadElement(JSONObject jsonObject) {
		if(jsonObject!=null){
			// An error in any field stops loading there, and the fields already set keep their new
			// values.
			try{
				if(jsonObject.has("NO"))
					setNo(jsonObject.get("NO").toString());
				if(jsonObject.has("NotifyType"))
					setNotifyType(jsonObject.get("NotifyType").toString());
				if(jsonObject.has("Title"))
					setTitle(jsonObject.get("Title").toString());
				if(jsonObject.has("Message"))
					setMessage(jsonObject.get("Message").toString());
				// A Recom value that is not a JSON object fails the cast and is skipped, leaving
				// recom as it was.
				if(jsonObject.has("Recom")){
					try{
						JSONObject joRecom=(JSONObject) jsonObject.get("Recom");
						BookShelfTopRecom recom=new BookShelfTopRecom();
						recom.LoadElement(joRecom);
						setRecom(recom);
					}
					catch(Exception ex){}
				}
				if(jsonObject.has("Sound"))
					setSound(LeDuUtil.getBoolValue(jsonObject.get("Sound").toString(),false));
				if(jsonObject.has("Shake"))
					setShake(LeDuUtil.getBoolValue(jsonObject.get("Shake").toString(),false));
			}
			catch(Exception ex){}
		}
	}
	@Override
	public boolean LoadElement(SoapObject soapObject) {
		if(LeDuUtil.CheckSoapValid(soapObject, "NO"))
			setNo(soapObject.getProperty("NO").toString());
		if(LeDuUtil.CheckSoapValid(soapObject, "NotifyType"))
			setNotifyType(soapObject.getProperty("NotifyType").toString());
		if(LeDuUtil.CheckSoapValid(soapObject, "Title"))
			setTitle(soapObject.getProperty("Title").toString());
		if(LeDuUtil.CheckSoapValid(soapObject, "Message"))
			setMessage(soapObject.getProperty("Message").toString());
		// Unlike the JSON loader, a Recom that fails the cast or fails to load here clears recom
		// to null.
		if(LeDuUtil.CheckSoapValid(soapObject, "Recom")){
			try{
				SoapObject recomSoapObject=(SoapObject) soapObject.getProperty("Recom");
				BookShelfTopRecom recom=new BookShelfTopRecom();
				recom.LoadElement(recomSoapObject);
				setRecom(recom);
			}
			catch(Exception ex){
				setRecom(null);
			}
		}
		if(LeDuUtil.CheckSoapValid(soapObject, "Sound"))
			setSound(LeDuUtil.getBoolValue(soapObject.getProperty("Sound").toString(),false));
		// An unparseable Shake value falls back to true here, matching the field default, while
		// the JSON loader falls back to false.
		if(LeDuUtil.CheckSoapValid(soapObject, "Shake"))
			setShake(LeDuUtil.getBoolValue(soapObject.getProperty("Shake").toString(),true));
		// Returns false even after a full load, so the return value cannot signal success.
		return false;
	}
	
	/**
	 * Reports the click on a background task only for a numbered notice; the task's null result is
	 * never used.
	 */
	public void ReportNotificationClick(final Context ctx){
		AsyncTask<Object, Object, ActionResult> reportTask=new AsyncTask<Object, Object, ActionResult>(){
			@Override
			protected ActionResult doInBackground(Object... users) {
				if(no!=null&&!no.equalsIgnoreCase("")){
					UserDataService.ReportNotificationClick(ctx,no);
				}
				return null;
			}
		};
		reportTask.execute();
	}
	/**
	 * Same pattern as the click report, sent each time HandleNotification gets past its early
	 * return.
	 */
	public void ReportNotificationDisplay(final Context ctx){
		AsyncTask<Object, Object, ActionResult> reportTask=new AsyncTask<Object, Object, ActionResult>(){
			@Override
			protected ActionResult doInBackground(Object... users) {
				if(no!=null&&!no.equalsIgnoreCase("")){
					UserDataService.ReportNotificationDisplay(ctx,no);
				}
				return null;
			}
		};
		reportTask.execute();
	}
	@Override
	public String ToJsonString() {
		// Returns an empty string, so a notice cannot be passed back through LoadElement(String)
		// from this output.
		return "";
	}
	public String getMessage() {
		return message;
	}
	public String getNo() {
		return no;
	}
	public String getNotifyType() {
		return notifyType;
	}
	public BookShelfTopRecom getRecom() {
		return recom;
	}
	public Boolean getShake() {
		return shake;
	}
	public Boolean getShowNotification() {
		return showNotification;
	}
	public Boolean getSound() {
		return sound;
	}
	public String getTitle() {
		return title;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	public void setNo(String no) {
		this.no = no;
	}
	public void setNotifyType(String notifyType) {
		this.notifyType = notifyType;
	}
	public void setRecom(BookShelfTopRecom recom) {
		this.recom = recom;
	}
	public void setShake(Boolean shake) {
		this.shake = shake;
	}
	public void setShowNotification(Boolean showNotification) {
		this.showNotification = showNotification;
	}
	public void setSound(Boolean sound) {
		this.sound = sound;
	}
	public void setTitle(String title) {
		this.title = title;
	}
}
