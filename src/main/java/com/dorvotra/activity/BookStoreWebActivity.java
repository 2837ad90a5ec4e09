/*
 * Shows the book store page in the web view that DiscoverWebActivity manages: the page cannot be
 * closed, may use the cache, and opens at the book URL with op=index. While the activity is alive,
 * a registered receiver loads any URL sent with the bookstore_gourl action.
 */
package com.dorvotra.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;

import com.dorvotra.entity.RootUrlInfo;
import com.dorvotra.entity.WebUrlPara;
import com.dorvotra.utility.LeDuUtil;

import java.util.HashMap;

public class BookStoreWebActivity extends DiscoverWebActivity {

	@Override
	public Boolean SetCanClose() {
		return false;
	}

	@Override
	public Boolean SetCanUseCache() {
		return true;
	}

	@Override
	public WebUrlPara SetWebUrlPara() {
		// The same mapuser is passed to both the jump URL and the RootUrlInfo, so the start page
		// and the root share op=index.
		WebUrlPara webpara = new WebUrlPara();
		HashMap<String, String> mapuser = new HashMap<String, String>();
		mapuser.put("op", "index");
		String leduBookstoreJump = application.GetBookUrl();
		String tempreadurl = LeDuUtil.GetJumpUrl(ctx, leduBookstoreJump,
				mapuser);
		webpara.setUrl(tempreadurl);
		webpara.setLinkOpenType(WebUrlPara.LinkOpenTypeEnum.Shelf);
		webpara.setHeaderSetting("{}");
		webpara.setRootUrl(new RootUrlInfo(application.GetBookUrl(), mapuser));
		return webpara;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		IntentFilter filter = new IntentFilter();
		filter.addAction("android.intent.action.bookstore_gourl");
		// RECEIVER_NOT_EXPORTED exists from API 33; with it, only broadcasts from this app reach
		// the receiver.
		if (Build.VERSION.SDK_INT >= 33) {
			registerReceiver(bookstorereceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(bookstorereceiver, filter);
		}
	}

	@Override
	protected void onDestroy() {
		// Pairs with the registration in onCreate; unregistering a receiver that was never
		// registered throws IllegalArgumentException.
		unregisterReceiver(bookstorereceiver);
		super.onDestroy();
	}

	BroadcastReceiver bookstorereceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equalsIgnoreCase("android.intent.action.bookstore_gourl")) {
				String tempurl = intent.getStringExtra("url");
				// An empty URL is ignored, and so is a URL that arrives before webView exists.
				if (!tempurl.equalsIgnoreCase("")) {
					if (webView != null) {
						webView.loadUrl(tempurl);
					}
				}
			}
		}
	};

	@Override
	public void onResume() {
		super.onResume();
	}
}
