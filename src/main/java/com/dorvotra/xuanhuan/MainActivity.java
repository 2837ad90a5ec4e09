/*
 * Hosts the app's four main pages (store, shelf, discover, user) in a TabHost driven by custom
 * LinearLayout tab buttons. onCreate builds the tabs, wires the button clicks, picks the starting
 * tab from the application's pending op, registers push services, and registers a broadcast
 * receiver that other screens use to switch tabs or light badge dots. SetSelectedTab is the single
 * switching path: it records history in the application, changes the TabHost page, then restyles
 * the buttons by 1-based index. Work that needs the shown window waits for focus: Init runs once,
 * then each focus gain consumes pending actions via HandleOP and makes sure ImageLoader is
 * configured.
 */
package com.dorvotra.xuanhuan;

import android.app.Activity;
import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.igexin.sdk.PushManager;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.dorvotra.activity.BookShelf2Activity;
import com.dorvotra.activity.BookStoreActivity;
import com.dorvotra.activity.CommonPageActivity;
import com.dorvotra.activity.UserCenterActivity;
import com.dorvotra.base.CommandHelper;
import com.dorvotra.base.CustumApplication;
import com.dorvotra.db.LocalData;
import com.dorvotra.entity.ActionResult;
import com.dorvotra.entity.AlertDialogInfo;
import com.dorvotra.entity.BookShelfTopRecom;
import com.dorvotra.interfaces.IActivityInterface;
import com.dorvotra.interfaces.IAlertDialogListener;
import com.dorvotra.popup.AlertDialogPopUp;
import com.dorvotra.user.UserSMSActivity;
import com.dorvotra.utility.CustomToAst;
import com.dorvotra.utility.LeDuUtil;
import com.dorvotra.utility.NetStatus;
import com.dorvotra.utility.SettingValue;
import com.dorvotra.webservice.HttpUtil;
import com.dorvotra.webservice.UserDataService;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MainActivity extends TabActivity implements IActivityInterface {

	/**
	 * Tab buttons; SetTabSelectedMode and InitUI cast child 0 to a RelativeLayout holding the icon
	 * ImageView and child 1 to the label TextView, so the layout must keep that shape.
	 */
	private LinearLayout tab_bookstore = null;
	private LinearLayout tab_bookshelf = null;
	private LinearLayout tab_discover = null;
	private LinearLayout tab_user = null;
	/**
	 * Each tag serves as both the TabHost spec tag and its indicator; SetSelectedTab maps indices
	 * 1 to 4 onto these four in this order.
	 */
	public static final String TAB_BookStore = "bookstore";
	public static final String TAB_BookShelf = "bookshelf";
	public static final String TAB_Discover = "discover";
	public static final String TAB_User = "user";
	/**
	 * Static, so it is shared by every instance of this activity; the receiver reads its current
	 * tab index.
	 */
	private static TabHost tabHost = null;

	/**
	 * Badge dots; a dot is hidden by setting its background to null and shown again by the
	 * setnotify broadcast.
	 */
	private ImageView bookshelf_tip = null;
	private ImageView discover_tip = null;

	private Context ctx = null;
	/**
	 * True until the first window focus, which runs Init once; every focus gain then runs HandleOP.
	 */
	private Boolean isload = true;
	/**
	 * Starts at creation time, so a back press within 2 s of creation goes straight to the exit
	 * dialog instead of the toast.
	 */
	private long lastbacktime = System.currentTimeMillis();

	private CommandHelper helper = null;
	private CustumApplication application = null;

	private Handler mainHandler = new Handler();

	/**
	 * Consumes at most one pending action per call. A stored user recommendation wins, and it is
	 * cleared together with op and oppara before being run, so a later focus gain does not run it
	 * again. Otherwise a non-empty op other than "none" is wrapped in a new recommendation,
	 * cleared, and run.
	 */
	private void HandleOP() {
		if (application.GetUserInfo(ctx).getUserRecom() != null) {
			final BookShelfTopRecom recom = application
					.GetUserInfo(ctx).getUserRecom();
			application.GetUserInfo(ctx).setUserRecom(null);
			application.setOp("");
			application.setOppara("");

			// Direct recommendations run at once; others wait for the confirm dialog, and
			// cancelling simply drops them.
			if (recom.getOpenDirect()) {
				helper.HandleOp(recom);
			} else {
				AlertDialogInfo dialog = AlertDialogInfo
						.BuildConfirmAlertDialog("专属推荐",
								recom.getRecomText()).setBTNText(
								new String[] { "去看看", "取消" });
				dialog.setDialogListener(new IAlertDialogListener() {

					@Override
					public void onAlertDialogSubmit() {
						AlertDialogPopUp.HidePopup();
						helper.HandleOp(recom);
					}

					@Override
					public void onAlertDialogCancel() {

					}
				});
				new AlertDialogPopUp(ctx, dialog).ShowPopupFromButton(ctx);
			}
		} else if (!application.getOp().equalsIgnoreCase("")
				&& !application.getOp().equalsIgnoreCase("none")) {
			BookShelfTopRecom recom = new BookShelfTopRecom();
			recom.setRecomOp(application.getOp());
			recom.setOpPara(application.getOppara().toString());
			application.setOp("");
			application.setOppara("");
			helper.HandleOp(recom);
		}
	}

	/**
	 * Runs once from the first focus gain, once the decor view handed to CommandHelper exists. It
	 * sets the shared HTTP timeout to 20000 ms for every later call, then handles awards and the
	 * phone upload.
	 */
	private void Init() {
		HttpUtil.defaultTimeout = 20000;

		helper = new CommandHelper(ctx,
				getWindow().getDecorView(), null);
		//初始化奖励
		helper.HandleAward();
		try {
			// Opens the phone-binding screen only for a signed-in user (ID not "0") who has no
			// bound phone and is flagged to bind, and only while the stored show-bind flag is
			// false; any exception skips the prompt.
			if (LocalData.getInstance(ctx).getUser() != null
					&& !LocalData.getInstance(ctx).getUser().getUserID().equalsIgnoreCase("0")
					&& !LocalData.getInstance(ctx).GetShowBindPhone()
					&& !LocalData.getInstance(ctx).getUser()
							.getHasBindPhone()
					&& LocalData.getInstance(ctx).getUser().getIsDoBindPhone()) {
				Intent intent = new Intent(ctx, UserSMSActivity.class);
				ctx.startActivity(intent);
			}
		} catch (Exception ex) {
		}
		UploadPhoneInfo();
	}

	// 设置选中tab样式
	private void SetTabSelectedMode(Integer index) {
		// The two drawable arrays and the layout array are parallel, in tab order 1 to 4.
		try {
			int[] imgdrawables = new int[] { R.drawable.tab_bookstore,
					R.drawable.tab_bookshelf, R.drawable.tab_discover,
					R.drawable.tab_user };
			int[] imgondrawables = new int[] { R.drawable.tab_bookstore_on,
					R.drawable.tab_bookshelf_on, R.drawable.tab_discover_on,
					R.drawable.tab_user_on };
			LinearLayout[] linears = new LinearLayout[] { tab_bookstore,
					tab_bookshelf, tab_discover, tab_user };

			List<LinearLayout> otherlays = new ArrayList<LinearLayout>();
			switch (index) {
			case 1:
				LinearLayout sellinear = tab_bookstore;
				otherlays.add(tab_bookshelf);
				otherlays.add(tab_discover);
				otherlays.add(tab_user);
				break;
			case 2:
				LinearLayout sellinear2 = tab_bookshelf;
				otherlays.add(tab_bookstore);
				otherlays.add(tab_discover);
				otherlays.add(tab_user);
				break;
			case 3:
				LinearLayout sellinear3 = tab_discover;
				otherlays.add(tab_bookshelf);
				otherlays.add(tab_bookstore);
				otherlays.add(tab_user);
				break;
			case 4:
				LinearLayout sellinear4 = tab_user;
				otherlays.add(tab_bookshelf);
				otherlays.add(tab_discover);
				otherlays.add(tab_bookstore);
				break;
			}

			// Compares the 1-based i with index; for index 3, discover gets its "_on" icon and
			// orange text while the other three get plain icons and grey. An index outside 1 to 4
			// leaves every button unselected, and a layout cast failure stops styling part way.
			for (int i = 1; i <= linears.length; i++) {
				RelativeLayout rl = (RelativeLayout) linears[i - 1].getChildAt(0);
				ImageView img = (ImageView) rl.getChildAt(0);
				TextView text = (TextView) linears[i - 1].getChildAt(1);
				if (i != index) {
					img.setBackgroundResource(imgdrawables[i - 1]);
					text.setTextColor(Color.parseColor("#888888"));
				} else {
					img.setBackgroundResource(imgondrawables[i - 1]);
					text.setTextColor(Color.parseColor("#f96d13"));
				}
			}
		} catch (Exception ex) {
		}
	}

	/**
	 * Uploads phone info once per install: the "uploadphoneinfo" setting is set true in
	 * onPostExecute whatever ActionResult comes back. Phone info is read on the UI thread before
	 * the task starts.
	 */
	private void UploadPhoneInfo() {
		try {
			if (!(Boolean) application.GetSettingBool().GetSettingValue(
					ctx, "uploadphoneinfo", false)) {
				final String phoneinfo = LeDuUtil.GetPhoneInfo(this);
				new AsyncTask<Object, Object, ActionResult>() {

					@Override
					protected ActionResult doInBackground(Object... arg0) {
						return UserDataService.UserUploadPhoneInfo(ctx,
								phoneinfo);
					}

					@Override
					protected void onPostExecute(
							ActionResult result) {
						application.GetSettingBool().SetSettingValue(ctx,
								"uploadphoneinfo", true);
						super.onPostExecute(result);
					}
				}.execute();
			}
		} catch (Exception ex) {
		}
	}

	@Override
	public void InitData() {
		// Picks the start tab, default 2 (shelf). With a pending op: openbookshelf gives 2,
		// opendiscover gives 3 if discover is enabled by config or stored flag (else 1),
		// openusercenter gives 4, and any other op gives 1. With no op, store (1) is used unless
		// bookshelffirst is set or clienttype is "book". Any exception falls back to 1. The op is
		// not cleared here; HandleOP consumes it later.
		int sellinear = 2;
		try {
				if (!application.getOp().equalsIgnoreCase("")) {
					if (application.getOp().equalsIgnoreCase(
							"openbookshelf")) {
						sellinear = 2;
					} else if (application.getOp().equalsIgnoreCase(
							"opendiscover")) {
						if (SettingValue.showdiscover
								|| LocalData.getInstance(ctx)
										.GetShowDiscover()) {
							sellinear = 3;
						} else {
							sellinear = 1;
						}
					} else if (application.getOp().equalsIgnoreCase(
							"openusercenter")) {
						sellinear = 4;
					}else{
						sellinear=1;
					}
				} else {
					if (!application
									.getBookshelffirst() && !SettingValue.clienttype.equalsIgnoreCase("book")) {
						sellinear = 1;
					}
				}
		} catch (Exception ex) {
			sellinear = 1;
		}
		SetSelectedTab(sellinear);
	}

	@Override
	public void InitListener() {
		tab_bookstore.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SetSelectedTab(1);
			}
		});

		// Clearing the stored flag as well as the dot keeps InitUI from showing the dot on the
		// next launch.
		tab_bookshelf.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SetSelectedTab(2);
				LocalData.getInstance(ctx).SetBoolData(
						"bookshelfnotify", false);
				bookshelf_tip
						.setBackgroundDrawable(null);
			}
		});
		tab_discover.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SetSelectedTab(3);
				LocalData.getInstance(ctx).SetBoolData(
						"discovernotify", false);
				discover_tip
						.setBackgroundDrawable(null);
			}
		});
		tab_user.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SetSelectedTab(4);
			}
		});

		// Forwards a focus gain to the child page on each switch, so child pages whose focus
		// handling runs on gain also run when their tab is shown.
		tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {

			@Override
			public void onTabChanged(String tabId) {
				Activity act = getLocalActivityManager()
						.getActivity(tabId);
				if (act != null)
					act.onWindowFocusChanged(true);
			}
		});
	}

	@Override
	public void InitUI() {
		// Tabs are added in the order store, shelf, discover, user, so the 0-based getCurrentTab
		// values the receiver checks are one less than the 1-based selection index.
		tabHost = getTabHost();
		tabHost.setup();
		tabHost.getTabWidget();

		Intent usercenter_intent = new Intent(ctx, UserCenterActivity.class);
		// Child pages read these extras: oppara names the list type, and the two flags control the
		// header and back behaviour.
		usercenter_intent.putExtra("oppara", "listtype=usercenter");
		usercenter_intent.putExtra("hideheader", true);
		usercenter_intent.putExtra("backfinish", false);

		Intent discover_intent = new Intent(ctx, CommonPageActivity.class);
		String discovertype = LocalData.getInstance(ctx)
				.GetStringData("discovertype",
						"commonpage");
		discover_intent.putExtra("oppara","listtype=discover");
		discover_intent.putExtra("hideheader", true);
		discover_intent.putExtra("backfinish", false);

		tabHost.addTab(tabHost
				.newTabSpec(TAB_BookStore)
				.setIndicator(TAB_BookStore)
				.setContent(new Intent(ctx, BookStoreActivity.class)));

		tabHost.addTab(tabHost
				.newTabSpec(TAB_BookShelf)
				.setIndicator(TAB_BookShelf)
				.setContent(new Intent(ctx, BookShelf2Activity.class)));

		tabHost.addTab(tabHost
				.newTabSpec(TAB_Discover)
				.setIndicator(TAB_Discover).setContent(discover_intent));

		tabHost.addTab(tabHost
				.newTabSpec(TAB_User)
				.setIndicator(TAB_User)
				.setContent(usercenter_intent));

		tab_bookstore = (LinearLayout) findViewById(R.id.Tab_BookStore);
		tab_bookshelf = (LinearLayout) findViewById(R.id.Tab_BookShelf);
		tab_discover = (LinearLayout) findViewById(R.id.Tab_Discover);
		tab_user = (LinearLayout) findViewById(R.id.Tab_User);

		// Only the button is hidden; the discover tab stays in the host and can still be selected
		// by index.
		if (!LocalData.getInstance(ctx).GetShowDiscover()) {
			tab_discover.setVisibility(View.GONE);
		}
		
		bookshelf_tip = (ImageView) findViewById(R.id.Tab_BookShelf_Tip);
		discover_tip = (ImageView) findViewById(R.id.Tab_Discover_Tip);

		// Both dots default to shown (default true) until their tab has been clicked.
		if (!LocalData.getInstance(ctx).GetBoolData(
				"discovernotify", true)) {
			discover_tip
					.setBackgroundDrawable(null);
		}
		if (!LocalData.getInstance(ctx).GetBoolData(
				"bookshelfnotify", true)) {
			bookshelf_tip
					.setBackgroundDrawable(null);
		}

		// 按配置修改tab名称
		try {
			// tabstr is a comma-separated label list applied in tab order; "A,B,C,D" relabels all
			// four buttons, entries past the fourth are ignored, and fewer than four leaves the
			// layout labels.
			String tabstr = LocalData.getInstance(ctx)
					.GetStringData("tabstr", "");
			if (!tabstr.equalsIgnoreCase("")) {
				String[] tabs = tabstr.split(",");
				if (tabs.length >= 4) {
					((TextView) tab_bookstore.getChildAt(1))
							.setText(tabs[0]);
					((TextView) tab_bookshelf.getChildAt(1))
							.setText(tabs[1]);
					((TextView) tab_discover.getChildAt(1))
							.setText(tabs[2]);
					((TextView) tab_user.getChildAt(1))
							.setText(tabs[3]);
				}
			}
		} catch (Exception ex) {
		}
	}

	/**
	 * The history list in the application is newest first and holds at most 3 entries: at 3 or
	 * more it is cut to its first two before the new index goes in front, so [2,1,4] followed by
	 * selecting 3 gives [3,2,1]. An index outside 1 to 4 is still recorded but leaves the page
	 * unchanged.
	 */
	public void SetSelectedTab(Integer selindex) {
		//记录tab页面切换顺序
		if(application.getTabindexhistory()==null)
		{
		    application.setTabindexhistory(new ArrayList<Integer>());
		}
		else if(application.getTabindexhistory().size()>=3)
		{
			application.setTabindexhistory(application.getTabindexhistory().subList(0, 2));
		}
		application.getTabindexhistory().add(0,selindex);
		switch (selindex) {
		case 1:
			tabHost.setCurrentTabByTag(TAB_BookStore);
			break;
		case 2:
			tabHost.setCurrentTabByTag(TAB_BookShelf);
			break;
		case 3:
			tabHost.setCurrentTabByTag(TAB_Discover);
			break;
		case 4:
			tabHost.setCurrentTabByTag(TAB_User);
			break;
		}
		SetTabSelectedMode(selindex);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		// ctx and application must be set first; InitUI creates views and tabs before InitListener
		// attaches to them and InitData selects one.
		ctx = MainActivity.this;
		application = ((CustumApplication) (ctx
				.getApplicationContext()));

		InitUI();
		InitListener();
		InitData();

		// Push SDK setup; failures of the second and third services are swallowed so startup
		// continues.
		PushManager.getInstance().initialize(
				this.getApplicationContext());

		//信鸽推送
		try {
			XGPushManager.registerPush(ctx, new XGIOperateCallback() {
				@Override
				public void onSuccess(final Object data, int flag) {
					if (data != null) {
						final String token = data.toString();
						if (token != null && !token.equalsIgnoreCase("")) {
							// Binds the push token to the account in the background, skipped when
							// no network is available; the result is ignored.
							new AsyncTask<Object, Object, Object>() {

								@Override
								protected Object doInBackground(
										Object... arg0) {
									if (!NetStatus.isNetworkAvailable(ctx))
										return null;
									return UserDataService
											.UserPushAccountBind(
													ctx,
													"xg",
													token);
								}
							}.execute();
						}
					}
				}

				@Override
				public void onFail(Object data, int errCode, String msg) {
					if (data != null) {
						String token = data.toString();
						if (token != null && token.equalsIgnoreCase("")) {
						}
					}
				}
			});
		} catch (Exception ex) {
		}

		//百度推送
		try {
			com.baidu.android.pushservice.PushManager.startWork(
					getApplicationContext(),
					0,
					"YOUR_BAIDU_PUSH_API_KEY");
		} catch (Exception ex) {
		}

		// Registered last in onCreate and unregistered in onDestroy, so broadcasts only arrive
		// while the tab views exist.
		IntentFilter filter = new IntentFilter();
		filter.addAction("android.intent.action.tab_settabindex");
		filter.addAction("android.intent.action.bookstore_gourl");
		filter.addAction("android.intent.action.tab.setnotify");
		registerReceiver(mReceiver, filter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mReceiver);
	}

	/**
	 * tab_settabindex selects the "index" extra (default 1); bookstore_gourl switches to the store
	 * unless TabHost index 0 is already current; tab.setnotify shows the shelf dot for index 2 or
	 * the discover dot for index 3 (default 3) unless that tab is current, and ignores other
	 * values.
	 */
	BroadcastReceiver mReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equalsIgnoreCase(
					"android.intent.action.tab_settabindex")) {
				try {
					Integer settabindex = intent.getIntExtra("index", 1);
					SetSelectedTab(settabindex);
				} catch (Exception ex) {
				}
			} else if (intent.getAction().equalsIgnoreCase(
					"android.intent.action.bookstore_gourl")) {
				if (tabHost.getCurrentTab() != 0) {
					SetSelectedTab(1);
				}
			} else if (intent.getAction().equalsIgnoreCase(
					"android.intent.action.tab.setnotify")) {
				try {
					Integer selindex = intent.getIntExtra("index", 3);
					switch (selindex) {
					case 2:
						if (tabHost.getCurrentTab() != 1) {
							bookshelf_tip
									.setBackgroundResource(R.drawable.user_action_tip);
						}
						break;
					case 3:
						if (tabHost.getCurrentTab() != 2) {
							discover_tip
									.setBackgroundResource(R.drawable.user_action_tip);
						}
						break;
					default:
						break;
					}
				} catch (Exception ex) {
				}
			}
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// A back press more than 2000 ms after the previous one only shows a toast and restarts
		// the timer; a second press within 2 s opens the exit dialog, whose submit finishes the
		// activity. Back presses are consumed by returning true; other keys go to super.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			// 两次返回间隔超过2秒时只提示
			if ((System.currentTimeMillis() - lastbacktime) > 2000) {
				CustomToAst.ShowToast(ctx,"再次点击返回退出应用");
				lastbacktime = System.currentTimeMillis();
			} else {
				AlertDialogInfo dialog = AlertDialogInfo
						.BuildConfirmAlertDialog(
								"确认退出",
								"确认退出软件么？欢迎有时间回来继续畅享阅读，我们每天都会上新书，每天登陆更有乐读币赠送，别忘了哦!")
						.setBTNText(
								new String[] { "残忍退出", "继续阅读" });
				dialog.setDialogListener(new IAlertDialogListener() {

					@Override
					public void onAlertDialogSubmit() {
						finish();
					}

					@Override
					public void onAlertDialogCancel() {
					}
				});
				new AlertDialogPopUp(ctx, dialog).ShowPopupFromButton(ctx);
			}
		} else {
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus) {
			if (isload) {
				isload = false;
				Init();
			}
			HandleOP();
			// The image cache folder is recreated on each focus gain if missing, but ImageLoader
			// is configured only once: unlimited disk cache in that folder, memory caching, exact
			// stretched scaling, and the book-cover drawable for loading, empty URI and failure.
			String imagecachefold = LeDuUtil
					.GetAppFold(ctx) + "imagecache";
			File file = new File(imagecachefold);
			if (!file.exists()) {
				file.mkdirs();
			}
			// 配置imageloader
			if (!ImageLoader.getInstance().isInited()) {
				DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
						.showImageOnLoading(R.drawable.listitem_bookcover)
						.showImageForEmptyUri(R.drawable.listitem_bookcover)
						.showImageOnFail(R.drawable.listitem_bookcover)
						.cacheInMemory(true).cacheOnDisc(true)
						.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
						.build();
				ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
						ctx)
						.diskCache(new UnlimitedDiscCache(file))
						.defaultDisplayImageOptions(defaultOptions).build();
				ImageLoader.getInstance().init(config);
			}
		}
	}
}
