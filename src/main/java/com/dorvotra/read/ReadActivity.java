/*
 * Runs the reading screen for the book that the application object hands over. onCreate takes that
 * book and applies the fullscreen and keep-screen-on settings. It then registers a broadcast
 * receiver, and InitUI builds the page view with a provider chosen by book type before InitData
 * starts a background fetch of banner items. The Handler named callback is shared with
 * CommandHelper and the page view, and its messages close the screen, recolor the banner or show a
 * new banner. Volume keys can turn pages while the ring volume is saved and restored, and
 * onDestroy saves settings, restores the volume and reports reading time.
 */
package com.dorvotra.read;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melroro.R;
import com.dorvotra.base.CommandHelper;
import com.dorvotra.base.CustumApplication;
import com.dorvotra.cache.IndexDataCache;
import com.dorvotra.db.LocalData;
import com.dorvotra.entity.AppItemInfo;
import com.dorvotra.entity.BookInfo;
import com.dorvotra.entity.BookMark;
import com.dorvotra.entity.BookReadSetting;
import com.dorvotra.entity.BookShelfTopRecom;
import com.dorvotra.interfaces.IActivityInterface;
import com.dorvotra.utility.LeDuUtil;
import com.dorvotra.utility.ListHelper;
import com.dorvotra.utility.ReportUtil;
import com.dorvotra.utility.imageloader.ImageLoader;
import com.dorvotra.webservice.BookDataService;
import com.dorvotra.webservice.PushDataService;
import com.dorvotra.widget.pullrefresh.PullToRefreshWebView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ReadActivity extends Activity implements IActivityInterface {
	private ReadPageProvider provider;
	// 当前操作的书籍信息
	private BookInfo bookinfo;
	// 翻页控件
	private ReadView mCurlView;
	// 统一操作接口
	private CommandHelper helper;
	// 上下文
	private Context ctx;
	private PowerManager pm;
	private PowerManager.WakeLock mWakeLock;
	/**
	 * onCreate resets this start time once setup is done, and onDestroy measures the reading
	 * session from it.
	 */
	private Long beginreadtime = System.currentTimeMillis();
	private TextView icontext_btn;
	private ImageView icontext_icon;
	private TextView icontext_text;

	@Override
	public void InitData() {
		if (showbanner)
			LoadBannerData();
	}

	@Override
	public void InitListener() {
	}

	private void LoadBannerData() {
		if (showbanner) {
			// 加载banner数据
			AsyncTask<Object, Object, List<AppItemInfo>> task = new AsyncTask<Object, Object, List<AppItemInfo>>() {

				@Override
				protected List<AppItemInfo> doInBackground(Object... params) {
					// Runs off the UI thread and asks for banners by book type, passed as a
					// string, and by book ID.
					return PushDataService.GetBannerList(ctx, String.valueOf(bookinfo.getBookType()), bookinfo.getBookID());
				}

				@Override
				protected void onPostExecute(List<AppItemInfo> result) {
					super.onPostExecute(result);
					// A null result keeps the previous list, so an earlier successful fetch stays
					// in use until a newer one succeeds.
					if (result != null) {
						banners = result;
					}
				}
			};
			task.execute();
		}
	}

	@Override
	public void InitUI() {
		mCurlView = (ReadView) findViewById(R.id.read_readpage);
		mCurlView.InitReadView(ctx, callback);
		// Type 1 and type 2000 get their own providers; type 2 and any other value fall to the
		// chapter provider, which is the only one that also receives the page view.
		switch (bookinfo.getBookType()) {
		case 1:
			provider = new TXTReadPageProvider(ctx, bookinfo, helper);
			break;
		case 2:
			provider = new ChapterReadPageProvider(ctx, bookinfo, helper, mCurlView);
			break;
		case 2000:
			provider = new KKReadPageProvider(ctx, bookinfo, helper);
			break;
		default:
			provider = new ChapterReadPageProvider(ctx, bookinfo, helper, mCurlView);
			break;
		}
		mCurlView.setPageProvider(provider);
		mCurlView.setBackgroundColor(0xF7F7F7);
		banner = (RelativeLayout) findViewById(R.id.read_banner);
		banner_icontext = (LinearLayout) findViewById(R.id.read_banner_icontext);
		banner_image = (ImageView) findViewById(R.id.read_banner_image);
		banner_text = (TextView) findViewById(R.id.read_banner_text);
		banner_web = (PullToRefreshWebView) findViewById(R.id.read_banner_web);
		icontext_icon = (ImageView) findViewById(R.id.hengfu_icon);
		icontext_btn = (TextView) findViewById(R.id.hengfu_btn);
		icontext_text = (TextView) findViewById(R.id.hengfu_text);
		// The banner views are still looked up when banners are off, so the banner fields are
		// never null after InitUI even though the banner is hidden.
		if (!showbanner)
			banner.setVisibility(View.GONE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result 10000073 for request 10000072 jumps to the returned bookmark; other results
		// for that request are dropped. A missing extra or cast failure is swallowed, and every
		// other request code is forwarded to the page view.
		switch (requestCode) {
		case 10000072:
			switch (resultCode) {
			case 10000073:
				try {
					BookMark bm = (BookMark) data.getSerializableExtra("BookMark");
					mCurlView.JumpToBookMark(bm);
				} catch (Exception ex) {
				}
				break;
			}
			break;
		default:
			mCurlView.onActivityResult(requestCode, resultCode, data);
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ctx = this;
		application = (CustumApplication) ctx.getApplicationContext();
		((CustumApplication) getApplication()).addActivity(this);
		// The book to open is passed through the application object; if it is null, the screen
		// finishes further down.
		bookinfo = application.getToopenbookinfo();
		helper = new CommandHelper(ctx, null, callback);
		// The loader's return value is ignored, and the setting is read again from the
		// application, which may still be null.
		if (application.getReadsetting() == null)
			LocalData.getInstance(ctx).GetReadSetting(ctx);
		if (application.getReadsetting() != null) {
			if (application.getReadsetting().getFullscreenwhenread()) {
				// Window features must be requested before setContentView, which runs later in
				// this method.
				requestWindowFeature(Window.FEATURE_NO_TITLE);
				getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
			}
			if (application.getReadsetting().getIsBrightWhenRead()) {
				pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
				// The lock is only created here. onResume acquires it while the setting is on and
				// onPause releases it whenever held, so holds stay paired with the visible period.
				mWakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "My Tag");
			}
		}

		// On this early exit no receiver is registered and mAudioManager stays null, so onDestroy
		// relies on its try blocks to absorb the resulting failures.
		if (bookinfo == null)
			finish();
		else {
			// Read before InitUI and InitData, since both branch on it.
			showbanner = (Boolean) application.GetSettingBool().GetSettingValue(ctx, "showbanner", false);
			IntentFilter filter = new IntentFilter();
			filter.addAction(Intent.ACTION_BATTERY_CHANGED);
			filter.addAction("android.intent.action.user_userloginsuccess");
			filter.addAction("android.intent.action.read_updatereadsetting");
			filter.addAction("android.intent.action.read_settingsetdefault");
			// 注册自定义广播
			registerReceiver(mReceiver, filter);
			setContentView(R.layout.activity_read);
			mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
			// Records the ring volume at entry so it can be restored on destroy and when volume
			// keys are not used for paging.
			application.setSystemVolume(mAudioManager.getStreamVolume(AudioManager.STREAM_RING));
			application.setReadChapterCount(0);
			beginreadtime = System.currentTimeMillis();
			try {
				/**
				 * 设置默认的banner
				 */
				AppItemInfo vipitem = new AppItemInfo();
				// Push type 5 renders as a plain text banner using this intro text, and a click
				// hands its recom to the helper.
				vipitem.setPushType(5);
				vipitem.setAppIntro("升级VIP，去广告，阅读更清爽");
				BookShelfTopRecom recom = new BookShelfTopRecom();
				recom.setRecomOp("commonpage");
				recom.setOpPara("listtype=vipbanner");
				vipitem.setAppRecom(recom);
				bannerdefault.add(vipitem);
				// 其余的默认数据从缓存里拿
				IndexDataCache cache = new IndexDataCache(ctx, "push");
				// Cached entries go after the VIP item; if the cache read throws, or addAll gets
				// null, the catch leaves only the VIP item.
				bannerdefault.addAll((Collection<AppItemInfo>) cache.GetCacheData("banner", "bannerdefault", LeDuUtil.CacheGetTypeEnum.NoCare));
			} catch (Exception ex) {
			}
			InitUI();
			InitData();

		}

	}

	@Override
	public void onDestroy() {
		// Clears the handed-over book so the application no longer holds it after this screen
		// closes.
		application.setToopenbookinfo(null);
		try {
			unregisterReceiver(mReceiver);
		} catch (Exception ex) {
		}
		try {
			if (application.getReadsetting() != null)
				LocalData.getInstance(ctx).SetReadSetting(ctx, application.getReadsetting());
		} catch (Exception ex) {
		}

		try {
			mAudioManager.setStreamVolume(AudioManager.STREAM_RING, application.getSystemVolume(), AudioManager.FLAG_VIBRATE);
		} catch (Exception ex) {
		}

		try {
			Long endtime = System.currentTimeMillis();
			// The elapsed time is in whole seconds; for example, 200,000 ms gives 200, which is
			// over 180 and is reported, while exactly 180 is not. Book types of 2000 and above are
			// never reported.
			if ((endtime - beginreadtime) / 1000 > 180 && bookinfo.getBookType() < 2000) {
				// 调用后台API上报书籍阅读时间
				// 超过3分钟
				final int readtime = (int) ((endtime - beginreadtime) / 1000);
				AsyncTask<Object, Object, Object> task = new AsyncTask<Object, Object, Object>() {
					@Override
					protected Object doInBackground(Object... params) {
						return BookDataService.UserReportReadTime(ctx, bookinfo.getBookID(), readtime);
					}
				};
				task.execute();
			}
		} catch (Exception ex) {
		}
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only a nonzero volume is saved. After paging sets the ring to 0, the next key press
		// reads 0 and leaves the saved level, for example 5, intact.
		int mVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_RING);
		if (mVolume > 0)
			application.setSystemVolume(mVolume);
		// When paging by volume is off, every key press restores the saved ring volume before
		// normal handling.
		if (application.getReadsetting() != null && application.getReadsetting().getIsTurnPageByVolume())
			switch (keyCode) {
			// Volume up turns with argument 1 and volume down with 2; returning true consumes the
			// key, while other keys fall through to the default handling.
			case KeyEvent.KEYCODE_VOLUME_UP:
				mAudioManager.setStreamVolume(AudioManager.STREAM_RING, 0, AudioManager.FLAG_VIBRATE);
				if (mCurlView != null)
					mCurlView.TurnPage(1);
				return true;
			case KeyEvent.KEYCODE_VOLUME_DOWN:
				mAudioManager.setStreamVolume(AudioManager.STREAM_RING, 0, AudioManager.FLAG_VIBRATE);
				if (mCurlView != null)
					mCurlView.TurnPage(2);
				return true;
			}
		else
			// 不翻页则还原音量
			mAudioManager.setStreamVolume(AudioManager.STREAM_RING, application.getSystemVolume(), AudioManager.FLAG_VIBRATE);
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onPause() {
		super.onPause();
		try {
			if (mWakeLock != null && mWakeLock.isHeld())
				mWakeLock.release();
		} catch (Exception ex) {
		}
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		try {
			// Acquiring also requires the setting to still be on, so turning it off mid-session
			// stops new holds; the lock only exists if the setting was on at onCreate.
			if (application.getReadsetting() != null && pm != null && mWakeLock != null && application.getReadsetting().getIsBrightWhenRead())
				mWakeLock.acquire();
		} catch (Exception ex) {
		}
		MobclickAgent.onResume(this);
		try {
			// The log key joins type and ID with an underscore; for example, type 2 and ID 123
			// give "2_123".
			if (bookinfo != null)
				LeDuUtil.ReportActivityLog(ctx, "readpage", bookinfo.getBookType().toString() + "_" + bookinfo.getBookID());
		} catch (Exception ex) {
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
	}

	/**
	 * Codes 10000025 and 10000043 both close the screen. The two banner codes do nothing while
	 * banners are off, and all other codes are ignored.
	 */
	public Handler callback = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			case 10000025:
				finish();
				break;
			case 10000043:
				finish();
				break;
			case 10000082: // 阅读设置改变
				if (showbanner)
					OnReadSettingChanged();
				break;
			case 10000087: // 展示Banner
				if (showbanner)
					ShowBanner();
				break;
			default:
				break;
			}
		}
	};
	// 广播接受者
	BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Actions are compared ignoring case. Any action not named here, including the
			// setting-default action, goes to the page view's generic handler.
			if (intent.getAction().equalsIgnoreCase("android.intent.action.read_updatereadsetting"))
				mCurlView.UpdateReadSetting();
			else if (intent.getAction().equalsIgnoreCase("android.intent.action.user_userloginsuccess"))
				mCurlView.HandleBroadCast(intent);
			else if (intent.getAction().equalsIgnoreCase(Intent.ACTION_BATTERY_CHANGED)) {
				// 当前电量
				int current = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
				// 总电量
				int total = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
				// The division is integer division before the result is widened to float; for
				// example, level 1 of scale 3 gives 33.0, not 33.33. A missing scale defaults to
				// 100.
				float percent = current * 100 / total;
				if (provider != null)
					provider.SetBatteryProgress(percent);
			} else
				mCurlView.HandleBroadCast(intent);
		}
	};

	public AudioManager mAudioManager;
	private RelativeLayout banner = null;
	private TextView banner_text = null;
	private ImageView banner_image = null;
	private LinearLayout banner_icontext = null;
	private PullToRefreshWebView banner_web = null;
	private CustumApplication application = null;
	/*
	 * 下面是广告的属性
	 */
	private List<AppItemInfo> banners = null;
	private AppItemInfo curbanner = null;
	/**
	 * Holds the VIP text item followed by any cached defaults; filled once in onCreate.
	 */
	private List<AppItemInfo> bannerdefault = new ArrayList<AppItemInfo>();
	/**
	 * The banner text color starts as white and is updated by ShowBanner and OnReadSettingChanged.
	 */
	private String color = "#ffffff";
	private Boolean showbanner = false;

	/**
	 * The early return on a null setting sits inside the outer try, so the finally block still
	 * refetches. Any failure while picking or rendering a fetched banner falls back to the default
	 * list, and every call ends by starting a fresh fetch for the next display.
	 */
	private void ShowBanner() {
		if (showbanner) {
			try {
				try {
					BookReadSetting cursetting = application.getReadsetting();
					if (cursetting == null)
						return;
					// 获取当前阅读界面的文字色
					color = cursetting.GetBannerTextColor();
				} catch (Exception ex) {
				}
				try {
					if (banners == null || banners.size() == 0)
						LoadDefaultBanner();
					else {
						ListHelper<AppItemInfo> helper = new ListHelper<AppItemInfo>();
						AppItemInfo curitem = helper.GetRandomValue(banners);
						ShowBanner(curitem);
					}
				} catch (Exception ex) {
					ex.printStackTrace();
					LoadDefaultBanner();
				}
			} finally {
				LoadBannerData();
			}
		}
	}

	/**
	 * The local color shadows the field and is white once the try starts. A null setting returns
	 * before anything is shown. curbanner is cleared so the shared click listener does nothing,
	 * and a dedicated listener opens the VIP page instead.
	 */
	private void ShowPayToRemoveBanner() {
		String color = null;
		try {
			color = "#ffffff";
			BookReadSetting cursetting = application.getReadsetting();
			if (cursetting == null)
				return;
			// 获取当前阅读界面的文字色
			color = cursetting.GetBannerTextColor();
		} catch (Exception ex) {
		}
		try {
			banner_web.setVisibility(View.GONE);
			banner_icontext.setVisibility(View.GONE);
			banner_image.setVisibility(View.GONE);
			banner_text.setVisibility(View.VISIBLE);
			curbanner = null;
			banner_text.setText("升级VIP，去广告，阅读更清爽");
			banner_text.setTextColor(Color.parseColor(color));
			banner.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					BookShelfTopRecom recom = new BookShelfTopRecom();
					recom.setRecomOp("commonpage");
					recom.setOpPara("listtype=vipbanner");
					helper.HandleOp(recom);
				}
			});
		} catch (Exception ex) {

		}
	}

	/**
	 * Type 8 shows icon, text and button; types 6 and 7 show an image; type 5 shows text; type 4
	 * loads a URL in the web view without changing curbanner or the click listener. Other types
	 * leave the views unchanged but still report a display. A null item falls back to the VIP text
	 * banner.
	 */
	private void ShowBanner(AppItemInfo curitem) {
		ImageLoader imageloader = new ImageLoader(ctx, true);
		if (curitem != null) {
			switch (curitem.getPushType()) {
			case 8:
				banner_web.setVisibility(View.GONE);
				banner_icontext.setVisibility(View.VISIBLE);
				banner_image.setVisibility(View.GONE);
				banner_text.setVisibility(View.GONE);
				imageloader.loadImage(curitem.getAppIcon(), icontext_icon);
				icontext_text.setText(curitem.getAppIntro());
				icontext_text.setTextColor(Color.parseColor(color));
				icontext_btn.setText(curitem.getAppDownText());
				curbanner = curitem;
				banner.setOnClickListener(bannerclicklistener);
				break;
			case 7:
				banner_web.setVisibility(View.GONE);
				banner_icontext.setVisibility(View.GONE);
				banner_image.setVisibility(View.VISIBLE);
				banner_text.setVisibility(View.GONE);
				imageloader.loadImage(curitem.getAppPushImg(), banner_image);
				curbanner = curitem;
				banner.setOnClickListener(bannerclicklistener);
				break;
			case 6:
				banner_web.setVisibility(View.GONE);
				banner_icontext.setVisibility(View.GONE);
				banner_image.setVisibility(View.VISIBLE);
				banner_text.setVisibility(View.GONE);
				imageloader.loadImage(curitem.getAppPushImg(), banner_image);
				curbanner = curitem;
				banner.setOnClickListener(bannerclicklistener);
				break;
			case 5:
				banner_web.setVisibility(View.GONE);
				banner_icontext.setVisibility(View.GONE);
				banner_image.setVisibility(View.GONE);
				banner_text.setVisibility(View.VISIBLE);
				curbanner = curitem;
				banner_text.setText(curitem.getAppIntro());
				banner_text.setTextColor(Color.parseColor(color));
				banner.setOnClickListener(bannerclicklistener);
				break;
			case 4:
				banner_web.setVisibility(View.VISIBLE);
				banner_icontext.setVisibility(View.GONE);
				banner_image.setVisibility(View.GONE);
				banner_text.setVisibility(View.GONE);
				banner_web.getRefreshableView().loadUrl(curitem.getAppURL());
				break;
			default:
				break;
			}
			// 记录上报情况
			if (!curitem.getAppID().equalsIgnoreCase("") && showbanner)
				ReportUtil.ReportPushCPDisplay(ctx, curitem.getAppID());
		} else
			ShowPayToRemoveBanner();
	}

	/**
	 * Acts on whichever item was last shown with a click listener: it reports a click when the
	 * item has a nonempty ID, then passes the item's recom to the helper.
	 */
	private View.OnClickListener bannerclicklistener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (curbanner != null) {
				// 记录上报情况
				if (!curbanner.getAppID().equalsIgnoreCase("") && showbanner)
					ReportUtil.ReportPushCPClick(ctx, curbanner.getAppID());
				helper.HandleOp(curbanner.getAppRecom());
			}
		}
	};

	private void LoadDefaultBanner() {
		// A null or empty default list, or a null random pick, falls back to the VIP text banner.
		if (bannerdefault == null || bannerdefault.size() == 0) {
			ShowPayToRemoveBanner();
			return;
		}
		ListHelper<AppItemInfo> listhelper = new ListHelper<AppItemInfo>();
		AppItemInfo curitem = listhelper.GetRandomValue(bannerdefault);
		if (curitem == null)
			ShowPayToRemoveBanner();
		else
			ShowBanner(curitem);
	}

	// 更新阅读主题
	private void OnReadSettingChanged() {
		// Only the background is repainted now; the new text color is stored and applied by the
		// next banner display. The local color shadows the field, and a parse failure is
		// swallowed.
		try {
			BookReadSetting cursetting = application.getReadsetting();
			if (cursetting != null) {
				String color = cursetting.GetBannerBackgroundColor();
				this.color = cursetting.GetBannerTextColor();
				if (banner != null)
					banner.setBackgroundColor(Color.parseColor(color));
			}
		} catch (Exception ex) {
		}
	}
}
