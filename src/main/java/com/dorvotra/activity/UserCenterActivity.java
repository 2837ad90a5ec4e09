package com.dorvotra.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.melroro.R;
import com.dorvotra.widget.pullrefresh.PullToRefreshScrollView;

/**
 * 我的(用户中心)页：通用列表页，另在登录成功后像下拉刷新一样重新加载页面，显示登录的账户。
 */
public class UserCenterActivity extends CommonPageActivity {
    /**
     * Registered in onCreate and unregistered in onDestroy, so the page reloads on login while
     * this activity exists, even in the background.
     */
    private BroadcastReceiver loginreceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ((PullToRefreshScrollView) findViewById(R.id.scrollview)).startPullDownRefresh();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The action must equal the one the login flow broadcasts; it is matched exactly.
        registerReceiver(loginreceiver, new IntentFilter("android.intent.action.user_userloginsuccess"));
    }

    @Override
    protected void onDestroy() {
        // Must stay paired with registerReceiver. Unregistering a receiver that isn't registered
        // throws IllegalArgumentException.
        unregisterReceiver(loginreceiver);
        super.onDestroy();
    }
}
