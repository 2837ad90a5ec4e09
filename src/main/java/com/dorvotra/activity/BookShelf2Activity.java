/*
 * Hosts two tabs in a TabActivity, a desk page and a CommonPageActivity set up through intent
 * extras, and switches between them with two radio buttons that are styled by hand. onCreate
 * registers with the application, builds the tabs in InitUI, creates the helper and wires the
 * listeners. The first window focus calls InitData, which selects tab 1. Each tab change forwards
 * a focus event to the child activity. The back key uses a timed press-again exit flow.
 */
package com.dorvotra.activity;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TabHost;

import com.melroro.R;
import com.dorvotra.base.CommandHelper;
import com.dorvotra.base.CustumApplication;
import com.dorvotra.interfaces.IActivityInterface;
import com.dorvotra.utility.CustomToAst;
import com.dorvotra.utility.LeDuUtil;

/**
 * 主页面
 */
public class BookShelf2Activity extends TabActivity implements
		IActivityInterface {

	public static final String TAB_BookShelf = "bookshelf";	//书桌
	public static final String TAB_ShelfTab2 = "bookshelftab2";	//晒书

	/**
	 * Static, so all instances share it; it holds the host of whichever instance ran InitUI last.
	 */
	private static TabHost tabHost;

	private RadioButton rb_bookshelf, rb_tab2;

	private Boolean isload = true;		//是否需要进行初始数据加载，在onWindowFocusChanged初始化为false,加载后，就不再加载
	private Context ctx = null;			//当前上下文
	private CommandHelper helper = null;//指令操作基类
	private long lastbacktime = System.currentTimeMillis();	//最后一次点击返回键时间
	//CustumApplication:重写application
	private CustumApplication application = null;
	private Boolean exitmode = false;						//是否是准备退出模式 （true: 下一次点击返回按钮则直接退出）

	/**
	 * 页面异步操作 回调函数
	 */
	public Handler callback = new Handler() {
		@Override
		public void handleMessage(Message msg) {
		}
	};

	/**
	 * Tab Button点击事件相关信息
	 */
	private CompoundButton.OnCheckedChangeListener taboncheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// Checking one button also unchecks the other, and that second call arrives with false
			// and is ignored.
			if (isChecked) {
				switch (buttonView.getId()) {
					case R.id.radiogroup_bookshelf:
						SetSelectedTab(1);
						break;
					case R.id.radiogroup_tab2:
						SetSelectedTab(2);
						break;
				}
			}
		}
	};
	
	/**
	 * 选中选择的TAB
	 * @param pos
	 */
	private void SetTabSelectedMode(Integer pos) {
		try {
			//进行修饰，选中当前，未选中其余
			int[] tabids = {R.id.radiogroup_bookshelf, R.id.radiogroup_tab2};
			for (int tabid : tabids) {
				RadioButton btn = (RadioButton) findViewById(tabid);
				btn.setTextColor(Color.parseColor("#666666"));
				btn.setBackgroundResource(0);
			}

			// pos is 1-based: pos 2 selects tabids[1]. An out-of-range or null pos throws after
			// every button has been greyed, leaving no tab highlighted.
			int tabid = tabids[pos - 1];
			RadioButton btn = (RadioButton) findViewById(tabid);
			btn.setTextColor(Color.parseColor("#ffffff"));
			btn.setBackgroundResource(R.drawable.drawable_toptabselected);
		} catch (Exception ex) {
		}
	}

	@Override
	public void InitData() {
		// Runs once, on the first window focus.
		SetSelectedTab(1);
	}

	@Override
	public void InitListener() {
		rb_bookshelf.setOnCheckedChangeListener(taboncheckedChangeListener);
		rb_tab2.setOnCheckedChangeListener(taboncheckedChangeListener);
		
		tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			@Override
			public void onTabChanged(String tabId) {
				// Tab tags double as the local activity ids, so a child that starts loading in
				// onWindowFocusChanged begins when its tab is shown.
				final Activity activity = getLocalActivityManager().getActivity(tabId);
				if (activity != null) {
					activity.onWindowFocusChanged(true);
				}
			}
		});
	}

	@Override
	public void InitUI() {
		tabHost = getTabHost();
		tabHost.setup();
		
		tabHost.getTabWidget();
		Intent intent_bookshelf = new Intent(ctx, BookDeskActivity.class); //书桌页面
		Intent intent_tab2 = new Intent(ctx, CommonPageActivity.class);//晒书页面
		// The child receives "listtype=bookshelftab2&cache=false". backfinish false makes it
		// intercept the back key instead of closing.
		intent_tab2.putExtra("oppara", "listtype=" + TAB_ShelfTab2 + "&cache=false");
		intent_tab2.putExtra("hideheader", true);
		intent_tab2.putExtra("backfinish", false);

		tabHost.addTab(tabHost.newTabSpec(TAB_BookShelf).setIndicator(TAB_BookShelf).setContent(intent_bookshelf));
		tabHost.addTab(tabHost.newTabSpec(TAB_ShelfTab2).setIndicator(TAB_ShelfTab2).setContent(intent_tab2));

		rb_bookshelf = (RadioButton) findViewById(R.id.radiogroup_bookshelf);
		rb_tab2 = (RadioButton) findViewById(R.id.radiogroup_tab2);
		//晒书名称修改
		try {
			// A null custom label throws and is caught, keeping the layout's text.
			if (!application.getBookshelfTab2Text().equalsIgnoreCase("")) {
				rb_tab2.setText(application.getBookshelfTab2Text());
			}
		} catch (Exception ex) {
		}
	}

	/**
	 * 选中选择的Tab 1 书桌  2 晒书
	 * @param pos
	 */
	public void SetSelectedTab(Integer pos) {
		// Other values leave the current tab unchanged, but the button styling still runs.
		switch (pos) {
			case 1:
				tabHost.setCurrentTabByTag(TAB_BookShelf);
				break;
			case 2:
				tabHost.setCurrentTabByTag(TAB_ShelfTab2);
				break;
		}
		//进行修饰，选中当前，未选中其余
		SetTabSelectedMode(pos);
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle paramBundle) {
		super.onCreate(paramBundle);
		setContentView(R.layout.activity_index_bookshelf);
		
		ctx = this;

		//CustumApplication:重写application
		application = (CustumApplication) getApplicationContext();
		((CustumApplication) getApplication()).addActivity(this);

		// InitUI uses ctx and application, so it must follow their assignment; the helper must
		// exist before the listeners that may use it.
		InitUI();
		helper = new CommandHelper(this, null, callback);
		InitListener();
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean iskeyused = true;
		// Every back press is intercepted here. After more than 2 s one press only records the
		// time, the next within 2 s shows a toast, and a third within 2 s calls ShowExit.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if ((System.currentTimeMillis() - lastbacktime) > 2000) {
				//点击时间超过2秒，拦截操作
				lastbacktime = System.currentTimeMillis();
				exitmode = false;
			} else {
				if (exitmode) {
					exitmode = false;
					if (helper != null) {
						helper.ShowExit();
					}
				} else {
					CustomToAst.ShowToast(ctx, "再次点击返回键退出");
					exitmode = true;
					lastbacktime = System.currentTimeMillis();
				}
			}
		} else {
			iskeyused = super.onKeyDown(keyCode, event);
		}
		return iskeyused;
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		//日志记录
		LeDuUtil.ReportActivityLog(ctx, "bookshelftab", "");
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onWindowFocusChanged(boolean)
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		
		if (hasFocus) {
			if (isload) {
				isload = false;
				//数据初始化
				InitData();
			}
			//子Activity重新获得焦点
			try {
				// Runs on every focus gain, not only the first, so the current child is told each
				// time the host window gets focus back.
				tabHost.dispatchWindowFocusChanged(hasFocus);
			} catch (Exception e) {
			}
		}
	}
}
