/*
 * Shows a full-screen popup for one pushed app item, either as a web page or as an image with an
 * optional download panel. The constructor inflates the layout, stores the item and a
 * CommandHelper, then runs UI, data and listener setup in that order. When no item is given, one
 * is fetched off the main thread, and the popup is hidden if that first fetch fails. Clicking the
 * image or panel reports the click, runs the item's action through the helper and closes the
 * popup. The static instance field holds the latest popup, so HidePopup can close it from
 * anywhere.
 */
package com.dorvotra.popup;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melroro.R;
import com.dorvotra.base.BasePopUp;
import com.dorvotra.base.CommandHelper;
import com.dorvotra.entity.AppItemInfo;
import com.dorvotra.entity.WebUrlPara;
import com.dorvotra.utility.CustomToAst;
import com.dorvotra.utility.ReportUtil;
import com.dorvotra.utility.imageloader.ImageLoader;
import com.dorvotra.webservice.PushDataService;
import com.dorvotra.widget.pullrefresh.PullToRefreshWebView;

public class PushCPPopUp extends BasePopUp {

	/**
	 * Set in the constructor and cleared by HidePopup or ClearInstance.
	 */
	static public PushCPPopUp instance = null;

	private AppItemInfo appinfo = null;
	private Handler handler;
	private CommandHelper helper = null;
	/**
	 * Becomes true once an item has been shown or fetched; it decides whether a failed reload only
	 * shows a toast or closes the popup.
	 */
	private Boolean isloaddata = false;

	private ImageView btn_close;

	private ImageView btn_refresh;

	private LinearLayout apprl;

	private PullToRefreshWebView webview;

	private ImageView appimg;
	private ImageView pushcp_downpanel_line;

	private RelativeLayout pushcp_downpanel;
	private TextView title, name, intro;
	private Button downbtn;
	private ImageView icon;
	private RelativeLayout icon_rl;

	private RelativeLayout popupheader;

	public PushCPPopUp(Context ctx, Handler handler, AppItemInfo appinfo) {
		super(ctx);
		super.Init();
		this.ctx = ctx;
		inflater = LayoutInflater.from(this.ctx);
		this.handler = handler;

		this.appinfo = appinfo;

		helper = new CommandHelper(this.ctx, null, handler);

		popupview = inflater.inflate(R.layout.popup_pushcp, null);
		this.setContentView(popupview);
		instance = this;
		this.setWidth(LayoutParams.FILL_PARENT);
		this.setHeight(LayoutParams.FILL_PARENT);
		this.setBackgroundDrawable(ctx.getResources().getDrawable(
				R.color.transparent_background));
		this.setOutsideTouchable(true);
		this.setTouchable(true);
		this.setFocusable(true);

		InitUI();
		InitData();
		InitListener();
	}

	private void HandleAppAction() {
		if (appinfo != null && appinfo.getAppID() != null
				&& !appinfo.getAppID().equalsIgnoreCase("")) {
			ReportUtil.ReportPushCPClick(ctx, appinfo.getAppID());
		}
		// Mode "999", or a recommendation whose op is anything other than "topushapp", goes to
		// HandleOp; otherwise the item is downloaded through PushCPDown. For example, mode "1"
		// with no recommendation takes the download path.
		if (appinfo.getAppDownMode().equalsIgnoreCase("999")
				|| (appinfo.getAppRecom() != null && !appinfo.getAppRecom()
						.getRecomOp().equalsIgnoreCase("topushapp"))) {
			helper.HandleOp(appinfo.getAppRecom());
		} else {
			helper.PushCPDown(appinfo.getAppName(), appinfo.getAppID(),
					appinfo.getAppURL(), appinfo.getAppDownMode());
		}
		// The popup closes after either action.
		HidePopup();
	}

	/**
	 * Dismisses and forgets the instance only while it is showing; any exception from dismiss is
	 * swallowed, so callers never see a failure.
	 */
	public static void HidePopup() {
		try {
			if (instance != null && instance.isShowing()) {
				instance.dismiss();
				instance = null;
			}
		} catch (Exception ex) {
		}
	}

	private void ReloadPushCP() {
		new AsyncTask<Object, Object, AppItemInfo>() {

			@Override
			protected AppItemInfo doInBackground(Object... params) {
				// With no current item, "0" is sent as the app ID.
				String appID = "0";

				if (appinfo != null) {
					appID = appinfo.getAppID();
				}
				// Runs on a background thread; a null result means the fetch failed.
				return PushDataService.GetUserPushCPItemInfo(ctx, appID);
			}

			@Override
			protected void onPostExecute(AppItemInfo result) {
				super.onPostExecute(result);
				if (result == null) {
					// Once an item has loaded, a failed reload keeps the popup open and shows a
					// network error toast; a failed first load sets notshowtohide and closes the
					// popup.
					if (isloaddata)
						CustomToAst.ShowToast(ctx,
								"没有连接到网络或者网络信号不好，请稍后再试");
					else {
						notshowtohide = true;
						HidePopup();
					}
				} else {
					isloaddata = true;
					appinfo = result;
					// Replaces the item and runs data setup again with the new result.
					InitData();
				}
			}
		}.execute();
	}

	@Override
	public void ClearInstance() {
		instance = null;
	}

	@Override
	public BasePopUp GetInstance() {
		return instance;
	}

	@Override
	public void HideCurrentPopup() {
		HidePopup();
	}

	@Override
	public void InitPopupData() {
		// With no item, a fetch starts only if nothing has loaded yet; otherwise this branch only
		// sets notshowtohide.
		if (appinfo == null) {
			if (!isloaddata)
				ReloadPushCP();
			else {
				notshowtohide = true;
			}
		} else {
			isloaddata = true;
			WebUrlPara url = new WebUrlPara();
			url.setUrl(appinfo.getAppURL());
			// The web view is given the item's URL for every push type, although only type 1 makes
			// it visible.
			webview.getRefreshableView().Init(ctx, webview, url, callback);

			// Push type 1 shows the URL in the web view; any other value shows the image layout.
			if (appinfo.getPushType() == 1) {
				apprl.setVisibility(View.GONE);
				webview.setVisibility(View.VISIBLE);
				webview.getRefreshableView().loadUrl(appinfo.getAppURL());
			} else {
				apprl.setVisibility(View.VISIBLE);
				webview.setVisibility(View.GONE);
				ImageLoader imLoader = new ImageLoader(ctx, true);

				if (appinfo.getAppCPShowDownPanel()) {
					pushcp_downpanel.setVisibility(View.VISIBLE);
					pushcp_downpanel_line.setVisibility(View.VISIBLE);
					// An empty icon string hides the icon area; otherwise the icon loads with
					// R.drawable.icon as the placeholder.
					if (!appinfo.getAppIcon().equalsIgnoreCase("")) {
						icon_rl.setVisibility(View.VISIBLE);
						imLoader.loadImage(appinfo.getAppIcon(), icon,
								R.drawable.icon);
					} else
						icon_rl.setVisibility(View.GONE);
					name.setText(appinfo.getAppName());
					intro.setText(appinfo.getAppIntro());
					downbtn.setText(appinfo.getAppDownText());
				} else {
					pushcp_downpanel.setVisibility(View.GONE);
					pushcp_downpanel_line.setVisibility(View.GONE);
				}
				title.setText(appinfo.getAppCPTitle());
				imLoader.loadImage(appinfo.getAppPushImg(), appimg);
			}
			// Listeners are bound again here because the click handlers depend on the item's
			// download mode, which is known only now.
			InitListener();
			if(appinfo!=null){
				if(!appinfo.getAppID().equalsIgnoreCase("")){
					ReportUtil.ReportPushCPDisplay(ctx, appinfo.getAppID());
				}
				// The popup is shown from this path, after a display report is sent for a
				// non-empty app ID.
				ShowPopupFromCenter(ctx);
			}
		}

	}

	@Override
	public void InitPopupListener() {
		btn_refresh.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				ReloadPushCP();
			}

		});

		btn_close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				HidePopup();
			}

		});
		// Mode "4" leaves the image and download panel without click handlers; the close and
		// refresh buttons are bound in every case.
		if (appinfo != null
				&& !appinfo.getAppDownMode().equalsIgnoreCase("4")) {
			appimg.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					HandleAppAction();
				}

			});
			pushcp_downpanel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					HandleAppAction();
				}

			});
		}

	}

	@Override
	public void InitPopupUI() {
		// Looks up every view in the inflated popup_pushcp layout; data setup reads these fields,
		// so this lookup must run first.
		btn_close = (ImageView) popupview.findViewById(R.id.pushcp_close);
		btn_refresh = (ImageView) popupview.findViewById(R.id.pushcp_refresh);

		apprl = (LinearLayout) popupview.findViewById(R.id.pushcp_apppush);
		webview = (PullToRefreshWebView) popupview
				.findViewById(R.id.pushcp_web);
		appimg = (ImageView) popupview.findViewById(R.id.pushcp_img);
		pushcp_downpanel_line = (ImageView) popupview.findViewById(R.id.pushcp_downpanel_line);

		pushcp_downpanel = (RelativeLayout) popupview.findViewById(R.id.pushcp_downpanel);
		title = (TextView) popupview.findViewById(R.id.pushcp_title);

		icon = (ImageView) popupview.findViewById(R.id.pushcp_icon);
		icon_rl = (RelativeLayout) popupview.findViewById(R.id.pushcp_iconrl);
		name = (TextView) popupview.findViewById(R.id.pushcp_name);
		intro = (TextView) popupview.findViewById(R.id.pushcp_intro);
		downbtn = (Button) popupview.findViewById(R.id.pushcp_btn);
	}

	/**
	 * Passed to the web view's Init; it adds nothing to the default Handler behaviour.
	 */
	private Handler callback = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}
	};
}
