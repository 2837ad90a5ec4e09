/*
 * Web-based user tab built on DiscoverWebActivity. SetWebUrlPara points it at the application's
 * user URL with op=login, and that page is loaded only once a logged-in user exists. ShowUI runs
 * on every resume and after the first web view load. It either opens UserLoginActivity or, if the
 * login screen was already shown and the user is still logged out, broadcasts a request to switch
 * back to the last tab. A login-success broadcast is relayed through the handler to
 * LoadUserCenter.
 */
package com.dorvotra.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.dorvotra.entity.RootUrlInfo;
import com.dorvotra.entity.WebUrlPara;
import com.dorvotra.user.UserLoginActivity;
import com.dorvotra.utility.LeDuUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class UserActivity extends DiscoverWebActivity {
	/**
	 * Set once the user-center URL has been loaded, so later calls do not reload it.
	 */
	private Boolean isusercenterload = false;
	/**
	 * Set to true after the login screen is opened. On the next ShowUI call while the user is
	 * still logged out, it switches tabs and resets to false.
	 */
	private Boolean isloginpanelload = false;

	@Override
	public WebUrlPara SetWebUrlPara() {
		WebUrlPara webp = new WebUrlPara();
		HashMap<String, String> extropara = new HashMap<String, String>();
		extropara.put("op", "login");
		String Url = LeDuUtil.GetJumpUrl(ctx,
				application.GetUserUrl(), extropara);
		webp.setUrl(Url);
		webp.setLinkOpenType(WebUrlPara.LinkOpenTypeEnum.Blank);
		webp.setHeaderSetting("{}");
		webp.setCanUseCache(false);
		// The root URL keeps the base user URL and its op=login parameter separately from the
		// joined URL above.
		webp.setRootUrl(new RootUrlInfo(application.GetUserUrl(), extropara));
		return webp;
	}

	@Override
	public Boolean SetCanUseCache() {
		return true;
	}

	@Override
	public Boolean SetCanClose() {
		return false;
	}

	@Override
	public void OnWebViewLoaded() {
		// isload is inherited; only the first completed load triggers ShowUI here.
		if (isload) {
			isload = false;
			ShowUI();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 注册相关广播事件
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction("android.intent.action.user_userloginsuccess");
		// Unregistered both on receipt and in onDestroy; the try block there absorbs the error
		// from unregistering a second time.
		registerReceiver(mReceiver, mFilter);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			unregisterReceiver(mReceiver);
		} catch (Exception ex) {
		}

	}

	BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equalsIgnoreCase(
					"android.intent.action.user_userloginsuccess")) {
				unregisterReceiver(mReceiver);
				// Hands off to the handler so LoadUserCenter runs through its message queue.
				callback.sendEmptyMessage(10000103);
			}
		}
	};

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * 回到此页面的时候，由于是刚注册或登录，因此确保要再此加载一次
	 */
	@Override
	public void onResume() {
		super.onResume();
		this.ShowUI();
		MobclickAgent.onResume(this);
	}

	/**
	 * 未登录时打开登录页面或切回上一个标签，已登录时加载用户中心
	 */
	private void ShowUI() {
		if (application.GetUserInfo(ctx) == null
				|| application.GetUserInfo(ctx).getUserID()
						.equalsIgnoreCase("0")) {
			if (isloginpanelload) {
				Intent toIntent = new Intent("android.intent.action.tab_settabindex");
				int index = 0;
				index = application.GetTabLastIndex();
				toIntent.putExtra("index", index);
				sendBroadcast(toIntent);
				isloginpanelload = false;
			} else {
				isloginpanelload = true;
				Intent i = new Intent(ctx, UserLoginActivity.class);
				startActivity(i);
			}
		} else {
			// Until the web view's first load completes, isload stays true and the user center is
			// not loaded from here.
			if (!isload) {
				LoadUserCenter();
			}
		}
	}

	/**
	 * 加载用户中心
	 */
	private void LoadUserCenter() {
		if (!isusercenterload) {
			isusercenterload = true;
			// Loads the URL held in the inherited urlpara and stamps the pull-to-refresh header
			// with the current time.
			webView.loadUrl(urlpara.getUrl());
			pullwebview.setLastUpdateTime();
		}
	}

	/**
	 * 登录成功后加载用户中心
	 * */
	private Handler callback = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 10000103:// 当登录完毕的时候执行
				LoadUserCenter();
				break;
			}
		}
	};

}
