/*
 * On every start, launches independent background threads that prepare data for the app. One makes
 * sure the default font exists under font/, downloading and unzipping an archive if it is missing.
 * Another copies online settings into the application object and local storage, and others store
 * splash info, download listed pictures and cache the default banner list. The threads share only
 * ctx, application and fontfold, which onCreate and onStart set before DataService runs. Nothing
 * joins or orders the threads, and their failures are printed or ignored rather than reported.
 */
package com.dorvotra.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.IBinder;

import com.dorvotra.base.CustumApplication;
import com.dorvotra.cache.IndexDataCache;
import com.dorvotra.db.LocalData;
import com.dorvotra.entity.AppItemInfo;
import com.dorvotra.entity.DownloadPicInfo;
import com.dorvotra.entity.OnLineSetting;
import com.dorvotra.entity.SplashInfo;
import com.dorvotra.utility.LeDuUtil;
import com.dorvotra.utility.NetStatus;
import com.dorvotra.utility.download.SimpleDownload;
import com.dorvotra.utility.file.ZipUtils;
import com.dorvotra.webservice.PushDataService;
import com.dorvotra.webservice.UserDataService;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.zip.ZipException;

public class FontDownloadService  extends Service {

	private Context ctx;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	private Boolean netstatus = false;

	/**
	 * Set by the font thread just before it starts DownloadThread, which reads it to build the
	 * archive path; it is empty until then.
	 */
	private String fontfold = "";
	/**
	 * Only whether this file exists is checked. If it is absent, DownloadThread fetches ycqh.zip
	 * and unzips it into the same folder.
	 */
	private String defaultfont = "ycqh.ttf";
	private void DataService() {
		try {
			Thread thread = new Thread(new Runnable() {
				@Override
				public void run() {
					// The font is checked only while external storage is mounted; otherwise this
					// start downloads nothing.
					if (Environment.getExternalStorageState().equals(  
			                Environment.MEDIA_MOUNTED)) {
						fontfold = LeDuUtil.GetAppFold(ctx) + "font/";
						File tmp = new File(fontfold);
						if (!tmp.exists()) {
							tmp.mkdirs();
						}
						String path = fontfold + defaultfont;
						File checkfontfile = new File(path);
						if (!checkfontfile.exists()) {
							DownloadThread dt = new DownloadThread();
							dt.start();
						}
					}
				}
			});
			thread.start();
			Thread td = new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						if (NetStatus.isNetworkAvailable(ctx)) {
							List<OnLineSetting> list= UserDataService.getOnLineSettings(ctx);
							// Settings are applied only when the network is up and the list is
							// non-empty. An exception at any step, such as a non-numeric
							// pushcpchapter in Integer.parseInt, ends the thread and skips every
							// later setting.
							if(list!=null &&list.size()!=0){
								String showDiscover = OnLineSetting.GetOnLineSettingValue(list, "showdiscover");
								// showdiscover is written only when it is non-empty, whereas the
								// string settings that follow are stored as returned, empty or
								// not.
								if(!showDiscover.equalsIgnoreCase("")){
									LocalData.getInstance(ctx).setShowDiscover(LeDuUtil.getBoolValue(showDiscover, false));
								}
								//显示自主付费取消提醒
								String paycancelconfirm=OnLineSetting.GetOnLineSettingValue(list, "paycancelconfirm");
								application.setPaycancelconfirm(LeDuUtil.getBoolValue(paycancelconfirm, true));
								String changedutext=OnLineSetting.GetOnLineSettingValue(list, "changdutext");
								application.setChangdutext(changedutext);
								String giftpaytext=OnLineSetting.GetOnLineSettingValue(list, "giftpaytext");
								application.setGiftpaytext(giftpaytext);
								String newusergifttext=OnLineSetting.GetOnLineSettingValue(list, "newusergifttext");
								application.setNewUserGiftText(newusergifttext);
								String pushcpchapter=OnLineSetting.GetOnLineSettingValue(list, "pushcpchapter");
								application.setPushCPChapter(Integer.parseInt(pushcpchapter));
								String bookshelftab2=OnLineSetting.GetOnLineSettingValue(list, "bookshelftab2");
								application.setBookshelfTab2Text(bookshelftab2);
								LocalData.getInstance(ctx).SetStringData("tabstr", OnLineSetting.GetOnLineSettingValue(list, "tabstr"));
								String discovertype=OnLineSetting.GetOnLineSettingValue(list, "discovertype");
								LocalData.getInstance(ctx).SetStringData("discovertype", discovertype);
								//轮播图效果
								application.GetSettingInt().SetSettingValue(ctx, "bannerchangetype", OnLineSetting.GetOnLineSettingValue(list, "bannerchangetype"
										, 0));
								application.GetSettingBool().SetSettingValue(ctx, "showbanner", OnLineSetting.GetOnLineSettingValue(list, "showbanner"
										, false));
								application.GetSettingInt().SetSettingValue(ctx, "commonpaytype", OnLineSetting.GetOnLineSettingValue(list, "commonpaytype"
										, 2));
							}
						}
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			});
			td.start();
			try {
				Thread splashinfothread = new Thread(new Runnable() {
					@Override
					public void run() {
						// The stored splash info is replaced only when the network is available
						// and the service returns a non-null value.
						if (NetStatus.isNetworkAvailable(ctx)) {
							 SplashInfo sf=UserDataService.GetSplashInfo(ctx);
							 if(sf!=null){
								LocalData.getInstance(ctx).SetSplashInfo(sf);
							 }
						}
					}
				});
				splashinfothread.start();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			try{
				Thread downpicthread = new Thread(new Runnable() {
					@Override
					public void run() {
						if (NetStatus.isNetworkAvailable(ctx)) {
							List<DownloadPicInfo> lst=UserDataService.GetUserDownloadPicInfo(ctx);
							if(lst!=null && lst.size()!=0){
								for (DownloadPicInfo dpi : lst) {
									try{
										// Must-download items start a thread on any network. Other
										// items start one only on Wi-Fi and when
										// application.getDownloadpiconwifi() is true. Each picture
										// gets its own thread, and an exception for one item does
										// not stop the loop.
										if(dpi.getMustdown()){
											PicDownloadThread td=new PicDownloadThread(dpi);
											td.start();
										}else{
											if(NetStatus.isWiFiActive(ctx)&& application.getDownloadpiconwifi()){
												PicDownloadThread td=new PicDownloadThread(dpi);
												td.start();
											}
										}
									}catch(Exception ex){
									}
								}
							}
						}
					}
				});
				downpicthread.start();
			}catch(Exception ex){
				ex.printStackTrace();
			}
		} catch (Exception ex) {
			// This return is reached only when creating or starting the earlier threads throws,
			// and it skips the banner thread.
			ex.printStackTrace();
			return;
		}
		try{
			Thread bannerthread = new Thread(new Runnable() {
				@Override
				public void run() {
					// Unlike the other threads, this one does not check the network first; a null
					// list leaves the cached banner data untouched.
					List<AppItemInfo> appinfolist= PushDataService.GetBannerDefaultList(ctx);
					if(appinfolist!=null){
						IndexDataCache<List<AppItemInfo>> tcache = new IndexDataCache<List<AppItemInfo>>(ctx, "push");
						tcache.CacheIndexData("banner", "bannerdefault", appinfolist, true);
					}
				}
			});
			bannerthread.start();
		}catch(Exception ex){
			
		}
	}

	/**
	 * Downloads ycqh.zip into fontfold and unzips it there. Unzipping happens only when downFile
	 * reported success and the archive exists. Errors are only printed, and the archive is not
	 * deleted here.
	 */
	public class DownloadThread extends Thread {
		@Override
		public void run() {
			if (NetStatus.isNetworkAvailable(ctx)) {
				SimpleDownload sd = new SimpleDownload();
				Boolean downstatus = false;
				try {
					downstatus = sd.downFile(application.GetDefaultFontUrl(),
							fontfold, "ycqh.zip");
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				if (downstatus && (new File(fontfold + "ycqh.zip")).exists()) {
					try {
						ZipUtils.upZipFile((new File(fontfold + "ycqh.zip")),
								fontfold);
					} catch (ZipException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	private CustumApplication application = null;

	@Override
	public void onCreate() {
		super.onCreate();
		this.ctx = this;
		// ctx and application are set here so that the worker threads started later from onStart
		// can use them.
		application = (CustumApplication) this.getApplicationContext();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		// Every start, not only the first, runs DataService, so repeated starts launch all the
		// threads again.
		application = (CustumApplication) this.getApplicationContext();
		DataService();
	}

	/**
	 * 图片处理
	 */
	private class PicDownloadThread extends Thread {
		private DownloadPicInfo item;

		public PicDownloadThread(DownloadPicInfo dpi) {
			this.item = dpi;
		}

		public void run() {
			try{
					// The folder comes from the item's picfold and the file name from its URL, so
					// both are taken from the item's data.
					String pisfold = LeDuUtil.GetAppFold(ctx) + "/" + item.getPicfold()
							+ "/";
					String picurl = pisfold
							+ LeDuUtil.getURLFileName2(item.getPicurl());
					File tmpfile = new File(picurl);
					// The download is skipped when the built path resolves to somewhere outside
					// the app folder.
					if (!isInsideFolder(new File(LeDuUtil.GetAppFold(ctx)), tmpfile)) {
						return;
					}
					// A file that already exists is not downloaded again, and the download result
					// is not used.
					if (!tmpfile.exists()) {
						SimpleDownload sd = new SimpleDownload();
						File tmpfold = new File(pisfold);
						tmpfold.mkdirs();
						@SuppressWarnings("unused")
						Boolean downstatus = sd.downFile(item.getPicurl(),
								pisfold,
								LeDuUtil.getURLFileName2(item.getPicurl()));
					}
			}catch(Exception ex){
				
			}
		}

		/**
		 * Compares canonical paths, so ".." segments and symbolic links are resolved first. The
		 * separator appended to the base stops /data/app2/x from matching the base /data/app. For
		 * /data/app/pics/a.png the path starts with /data/app/, so the result is true. An
		 * IOException from canonicalization reaches run and is swallowed there.
		 */
		private boolean isInsideFolder(File base, File target) throws IOException {
			String basePath = base.getCanonicalPath();
			String targetPath = target.getCanonicalPath();
			if (!basePath.endsWith(File.separator)) {
				basePath = basePath + File.separator;
			}
			return targetPath.startsWith(basePath);
		}
	}
}
