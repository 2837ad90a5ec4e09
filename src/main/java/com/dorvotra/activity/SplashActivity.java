/*
 * Runs the app's startup screen. onCreate loads saved settings and seeds the index-page cache from
 * a bundled XML asset when no cached copy exists. It then configures the shared image loader and
 * picks a splash image: a saved recommendation, a random downloaded picture, or the default
 * layout. After that it starts background services and calls InitData, which stores any pending
 * jump operation from the launch intent or a tapped notification as op/oppara on the application,
 * sets the current user, and starts a worker thread that may seed the bookshelf. When that thread
 * finishes it messages the handler, which waits until at least 2.5 seconds have passed since
 * starttime before opening MainActivity and finishing.
 */
package com.dorvotra.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.melroro.R;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.dorvotra.base.CustumApplication;
import com.dorvotra.cache.IndexDataCache;
import com.dorvotra.db.DB;
import com.dorvotra.db.LocalData;
import com.dorvotra.entity.AppNotification;
import com.dorvotra.entity.BookInfo;
import com.dorvotra.entity.SplashInfo;
import com.dorvotra.entity.UserInfo;
import com.dorvotra.entity.sc.IndexData;
import com.dorvotra.interfaces.IActivityInterface;
import com.dorvotra.service.BackGroundDataService;
import com.dorvotra.service.BookUpdateCheckService;
import com.dorvotra.service.FontDownloadService;
import com.dorvotra.utility.LeDuUtil;
import com.dorvotra.utility.MyLog;
import com.dorvotra.utility.NetStatus;
import com.dorvotra.utility.SettingValue;
import com.dorvotra.utility.imageloader.ImageLoader;
import com.dorvotra.webservice.BookDataService;
import com.dorvotra.webservice.HttpUtil;
import com.dorvotra.webservice.UserDataService;
import com.dorvotra.xuanhuan.MainActivity;
import com.umeng.analytics.AnalyticsConfig;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;

/**
 * 启动页面
 */
public class SplashActivity extends Activity implements IActivityInterface {
	/**
	 * 上下文环境句柄
	 */
	private Context ctx;
	private IndexData data;
	/**
	 * Set to false the first time the window gains focus.
	 */
	private Boolean isload = true;
	/**
	 * 起始启动时间
	 */
	private long starttime = 0L;
	private String json;
	/**
	 * 启动页面imageview
	 */
	private ImageView splashimg = null;
	/**
	 * The saved recommendation splash, kept so the click listener can copy its jump operation into
	 * the application after the image is shown.
	 */
	private SplashInfo splashinfo = null;

	@Override
	protected void onDestroy() {
		// splashimg is assigned only in the recommendation-layout branch of onCreate, so this
		// cleanup runs only in that case; the cast assumes the ImageView's drawable is a
		// BitmapDrawable.
		if (splashimg != null && splashimg.getDrawable() != null) {

			BitmapDrawable bd = (BitmapDrawable) splashimg.getDrawable();
			splashimg.setBackgroundResource(0);
			if (bd != null) {
				bd.setCallback(null);
				bd.getBitmap().recycle();
			}
		}
		super.onDestroy();

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Requesting no title must happen before setContentView, which is called further down in
		// this method.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		ctx = this;

		MyLog.e("watch", "a");
		// Assigned before anything else reads it; the click listener and InitData both depend on
		// this field.
		application = ((CustumApplication) ctx.getApplicationContext());
		// Operator lookup failures are ignored here; InitData looks the operator up again later
		// without a guard.
		try {
			LeDuUtil.MobileOperater currentmobileoperater = LeDuUtil
					.getMobileOperater(this);
			application.setCurrentMobileOperater(currentmobileoperater);
		} catch (Exception e) {
		}
		MyLog.e("watch", "b");
		// 加载本地缓存设置数据
		try {
			LocalData.getInstance(ctx).GetAppSetting(ctx);
		} catch (Exception e1) {
		}
		MyLog.e("watch", "c");
		// 注册一个回传数据的SoapSerializationEnvelope
		// 参数用soap 1.1版本
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		// Uses the .NET encoding style in ksoap2 so the envelope can parse the stored response.
		envelope.dotNet = true;
		try {
			IndexDataCache<IndexData> indexdatacache = new IndexDataCache<IndexData>(
					ctx, "indexdata");
			String indexpara = "listtype=index&clienttype="
					+ SettingValue.clienttype + "&clientpara="
					+ SettingValue.clientpara;
			// When no cached index page exists, the bundled indexdata.xml asset is parsed as a
			// SOAP response. The result is stored under the store tab's key so the main
			// screen has data before any network call.
			if (!indexdatacache.CheckCacheExists("commonpage",
					indexpara)) {
				// callFromXML reads the asset as if it were the server's reply, so the envelope is
				// filled without any network request.
				HttpUtil.getHttpTransportSE(ctx,
						ctx.getString(R.string.BookAPI)).callFromXML(
						ctx.getAssets().open("indexdata.xml"), envelope);
				SoapObject so = (SoapObject) envelope.getResponse();
				if (so != null) {
					// This local variable shadows the data field, which is left untouched.
					IndexData data = new IndexData();
					data.LoadElement(so);
					if (data != null) {
						// The key becomes "commonpage_listtype=index&clienttype=" followed by the
						// configured client type, "&clientpara=", and the client parameter.
						application.getIndexdataprepare().put(
								"commonpage_" + indexpara, data);
					}
				}
			}
		} catch (Exception e) {
			// A failure here is only printed; startup continues without the seeded index data.
			e.printStackTrace();
		}
		MyLog.e("watch", "d");
		// 初始化
		String folder = LeDuUtil.GetAppFold(ctx) + "imagecache";
		// The folder must exist before the image loader config below uses it as an unlimited disk
		// cache.
		if (!new File(folder).exists()) {
			new File(folder).mkdirs();
		}
		// The book-cover placeholder is shown while loading, for empty URIs and on failure; images
		// are stretched to fill their target views exactly.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.listitem_bookcover)
				.showImageForEmptyUri(R.drawable.listitem_bookcover)
				.showImageOnFail(R.drawable.listitem_bookcover)
				.cacheInMemory(true).cacheOnDisc(true)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED).build();
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				ctx).diskCache(new UnlimitedDiscCache(new File(folder)))
				.defaultDisplayImageOptions(options).build();
		// Configures the library's process-wide singleton loader, which other screens then reuse.
		com.nostra13.universalimageloader.core.ImageLoader.getInstance().init(config);

		MyLog.e("watch", "e");
		SplashInfo sp = null;
		try {
			sp = LocalData.getInstance(ctx).GetSplashInfo();
		} catch (Exception e) {
		}
		// A saved recommendation splash takes priority over both the random picture and the
		// default layout.
		if (sp != null) {
			splashinfo = sp;
			this.setContentView(R.layout.activity_splash_recom);
			splashimg = (ImageView) this.findViewById(R.id.splash);
			// Posted to the view's queue, so InitRecomSplash runs after the layout has been set.
			splashimg.post(new Runnable() {
				public void run() {
					InitRecomSplash(splashinfo);
				}
			});

		} else {
			// 使用下载的随机图片作为启动页
			if (application.getUsepictosplash()) {
				// 获取随机启动页图片集合，从中随机抽取一个作为启动页面展示
				Drawable drawable = null;
				// Returns null when no picture is available in the bizhi folder, which sends
				// control to the default layout.
				drawable = LeDuUtil.GetRandomDownloadPic(ctx,
						LeDuUtil.GetAppFold(ctx) + "bizhi/");
				if (drawable != null) {
					// No content view is set in this branch; the picture fills the window
					// background instead.
					getWindow().setLayout(
							android.view.ViewGroup.LayoutParams.MATCH_PARENT,
							android.view.ViewGroup.LayoutParams.MATCH_PARENT);
					getWindow().setBackgroundDrawable(drawable);
				} else {
					this.setContentView(R.layout.activity_splash_default);
				}
			} else {
				// 使用默认启动页
				this.setContentView(R.layout.activity_splash_default);
			}
		}
		// 将该Activity加入待销毁队列
		((CustumApplication) this.getApplication()).addActivity(this);

		// 开始计时
		this.starttime = System.currentTimeMillis();
		MyLog.e("watch", "f");
		// 初始化UI
		InitUI();

		StartService();
		// 初始化数据
		InitData();
	}

	private CustumApplication application = null;
	/**
	 * 启动页面被点击时保存对应的推荐数据
	 * */
	private View.OnClickListener splashimgClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Tapping does not navigate; it only records the jump so the main screen can act on it
			// later.
			if (splashinfo != null && splashinfo.getSplashRecom() != null) {
				// 在此将跳转标识保存，待进入主界面再跳转到相关页面
				application.setOp(splashinfo.getSplashRecom().getRecomOp());
				application.setOppara(splashinfo.getSplashRecom().getOpPara());
			}

		}
	};

	/**
	 * 初始化推荐图片
	 * */

	private void InitRecomSplash(SplashInfo sp) {
		// There are three outcomes. If the image is cached locally, it is shown and made
		// clickable. If it is not cached but getMustShow is true, it is loaded from its URL with
		// the default splash as placeholder and also made clickable. Otherwise the default splash
		// is shown with no click handling. Any exception falls back to the default splash.
		try {
			String filesplash = LeDuUtil.GetAppFold(ctx) + "splash/"
					+ LeDuUtil.getURLFileName2(sp.getSplashImg());
			File fi = new File(filesplash);
			if (fi.exists()) {
				Drawable d = Drawable.createFromPath(filesplash);
				splashimg.setBackgroundDrawable(d);
				splashimg.setOnClickListener(splashimgClickListener);
			} else if (sp.getMustShow()) {
				// This is the app's own ImageLoader from the utility package, not the library
				// singleton configured in onCreate.
				ImageLoader imgloader = new ImageLoader(ctx, true);
				imgloader.loadImage(sp.getSplashImg(), splashimg,
						R.drawable.splash);
				splashimg.setOnClickListener(splashimgClickListener);
			} else {

				splashimg.setBackgroundResource(R.drawable.splash);
			}
		} catch (Exception e) {
			splashimg.setBackgroundResource(R.drawable.splash);
		}

	}

	/**
	 * 启动一些必要的后台服务
	 * */
	private void StartService() {
		MyLog.e("watch", "g");
		// 自动同步常用字体
		ctx.startService(new Intent(ctx, FontDownloadService.class));
		MyLog.e("watch", "h");
		// 自动检测是否有书籍需更新
		startService(new Intent(this, BookUpdateCheckService.class));
		MyLog.e("watch", "i");
		MyLog.e("watch", "k");
		startService(new Intent(this, BackGroundDataService.class));
		MyLog.e("watch", "l");
	}

	/**
	 * 跳转到本地书籍列表页面（首页）
	 */
	private void ToIndex() {
		Intent mainIntent = new Intent(ctx, MainActivity.class);
		startActivity(mainIntent);
		// Finishing removes the splash from the back stack, so Back from the main screen does not
		// return here.
		finish();
	}

	/**
	 * 数据准备完毕后触发跳转等待
	 */
	private Handler callback = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			// The worker thread in InitData sends this code when it is done, whether or not it
			// succeeded.
			case 10000000:
				WaitToIndex();
				break;
			}
		}
	};

	/**
	 * 自启动起至少等待2.5秒后跳转
	 * */
	private void WaitToIndex() {
		MyLog.e("watch", "w");
		long timeend = System.currentTimeMillis();
		long idletime = 0;
		// Example: if the message arrives 900 ms after starttime, idletime is 2500 − 900 = 1600;
		// if it arrives after 3000 ms, idletime stays 0 and the jump is posted with no delay.
		if ((timeend - this.starttime) < 2500) {
			idletime = 2500 - (timeend - this.starttime);
		}
		if (idletime < 0) {
			idletime = 10;
		}
		// Posted on the same handler, so ToIndex runs on the main thread.
		callback.postDelayed(new Runnable() {
			@Override
			public void run() {
				// 跳转到主界面
				ToIndex();
			}
		}, idletime);

	}

	private void addShortcut() {
		// 判断是否已经增加过快捷方式
		if (!LocalData.getInstance(ctx).GetHasCreateShortCut(ctx)) {
			Intent shortcut = new Intent(
					"com.android.launcher.action.INSTALL_SHORTCUT");
			Intent shortcutIntent = new Intent("android.intent.action.MAIN");
			// The shortcut relaunches this splash activity as a launcher entry, so every launch
			// passes through startup.
			shortcutIntent.setClassName(this, this.getClass().getName());
			/** 设置该程序开始时候Activity */
			shortcutIntent.addCategory("android.intent.category.LAUNCHER");
			shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

			shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);

			/** 快捷方式名称 */
			shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME,
					getString(R.string.app_name));
			shortcut.putExtra(
					Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
					Intent.ShortcutIconResource.fromContext(
							getApplicationContext(), R.drawable.icon));
			shortcut.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
			sendBroadcast(shortcut);

			LocalData.getInstance(ctx).SetHasCreateShortCut(ctx);
		}
	}

	/**
	 * Runs at the end of onCreate. It stores pending jumps and the current user in the
	 * application, configures analytics, and starts the worker thread whose completion drives the
	 * timed jump to MainActivity.
	 */
	@Override
	public void InitData() {
		MyLog.e("watch", "m");
		// 初始化数据库
		DB.getInstance(ctx);
		// 首次安装则默认增加快捷方式
		try {
			// 默认添加快捷方式
			addShortcut();
		} catch (Exception e) {
			e.printStackTrace();
		}

		MyLog.e("watch", "n");
		// 在启动页面上进行专属性的处理,处理安装推广连接的跳转
		if (this.getIntent().hasExtra("op")
				&& application.getOp().equalsIgnoreCase("")) {
			// 这里做保存，在跳转到主页面后再跳转
			String op = this.getIntent().getStringExtra("op");
			String oppara = this.getIntent().getStringExtra("oppara");
			// A jump from the intent is saved only when the application has no pending op and both
			// values are non-empty.
			if (!op.equalsIgnoreCase("") && oppara != null && !oppara.equalsIgnoreCase("")) {
				application.setOp(op);
				application.setOppara(oppara);
			}
		}
		MyLog.e("watch", "o");
		// 点击通知栏后也会进入这个页面
		if (this.getIntent().hasExtra("notice")
				&& application.getOp().equalsIgnoreCase("")) {
			try {
				final AppNotification notice = (AppNotification) this
						.getIntent().getSerializableExtra("notice");
				// A notification's recommendation overwrites op and oppara even when its values
				// are empty.
				if (notice.getRecom() != null) {
					String op = notice.getRecom().getRecomOp();
					String oppara = notice.getRecom().getOpPara();
					application.setOp(op);
					application.setOppara(oppara);
				}
				// 上报用户点击推送信息的行为
				if (notice != null
						&& !notice.getNo().equalsIgnoreCase("")) {
					// The click report runs off the main thread because it is a network call; its
					// result is ignored.
					new AsyncTask<Object, Object, Object>() {

						@Override
						protected Object doInBackground(Object... params) {
							UserDataService.ReportNotificationClick(SplashActivity.this,
									notice.getNo());
							return null;
						}
					}.execute();
				}
			} catch (Exception ex) {
			}
		}
		// 将用户的ID设置在全局实体对象中
		MyLog.e("watch", "p");
		UserInfo defaultinfo = new UserInfo();
		UserInfo currentinfo = null;
		// A stored user whose ID is "0" counts as logged out, so an empty UserInfo is installed
		// instead.
		if (LocalData.getInstance(ctx).getUser() != null && !LocalData.getInstance(ctx).getUser().getUserID().equalsIgnoreCase("0")) {
			currentinfo = LocalData.getInstance(ctx).getUser();
		} else {
			currentinfo = defaultinfo;
		}
		application.SetUserInfo(currentinfo);
		MyLog.e("watch", "q");
		LeDuUtil.MobileOperater currentmobileoperater = LeDuUtil
				.getMobileOperater(this);
		application.setCurrentMobileOperater(currentmobileoperater);
		MyLog.e("watch", "r");
		try {
			// 设置友盟统计标识符
			AnalyticsConfig.setAppkey(SettingValue.umengkey);
			AnalyticsConfig.setChannel(LeDuUtil
					.getMediaCode(ctx));
		} catch (Exception ex) {
		}
		MyLog.e("watch", "s");

		MyLog.e("watch", "t");
		// 如果当前无网络，则直接跳转到书架页面
		if (!NetStatus.isNetworkAvailable(ctx)) {
			// Without a network this unconditionally replaces any op saved above, sending the main
			// screen to the bookshelf.
			application.setOp("openbookshelf");
		}
		MyLog.e("watch", "v");
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					// 判断如果本地没有，网络可以，则直接网络下载前几本加入到书架
					if (SettingValue.clienttype.equalsIgnoreCase("book")
							&& BookInfo.GetBookInfoList(ctx, 0).size() == 0) {
						List<BookInfo> books = BookDataService
								.GetBookShelfInitBook(ctx);
						List<BookInfo> bookinfos = new ArrayList<BookInfo>();
						if (books != null) {
							bookinfos.addAll(books);
						}
						// Walks the list from last to first, stamping each book with the current
						// time as its last read date; a book that fails to save is skipped.
						for (int i = bookinfos.size() - 1; i >= 0; i--) {
							BookInfo info = bookinfos.get(i);
							try {
								info.setLastReadDate(new Date());
								info.SaveToDB(ctx);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				} catch (Exception e) {

				} finally {
					// Placed in finally so the splash advances even when seeding throws.
					callback.sendEmptyMessage(10000000);
				}
			}
		}).start();

	}

	@Override
	public void InitUI() {

	}

	@Override
	public void InitListener() {

	}

	@Override
	public void onPause() {
		super.onPause();
		// The analytics pause and resume calls are paired, so that session time is counted only
		// while this screen is visible.
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();

		MobclickAgent.onResume(this);
	}

	/**
	 * 首次获得窗口焦点时清除加载标识
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus) {
			if (isload) {
				isload = false;
			}
		}
	}
}
