/*
 * Hosts the bookstore home as four tabs, each running a child activity launched from an Intent
 * whose "oppara" extra is a query string naming the list type. The radio buttons and the tab host
 * are kept in step through SetSelectedTab, which switches the tab and restyles the buttons.
 * Initial data loading waits for the first window focus. A book picked in the search screen comes
 * back through onActivityResult and is posted to the handler, which turns it into a "bookpage"
 * operation for CommandHelper. The back key is counted against a two-second window before the exit
 * prompt is shown.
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
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TabHost;

import com.melroro.R;
import com.dorvotra.base.CommandHelper;
import com.dorvotra.entity.BookInfo;
import com.dorvotra.entity.BookShelfTopRecom;
import com.dorvotra.interfaces.IActivityInterface;
import com.dorvotra.popup.LoadingPopUp;
import com.dorvotra.utility.CustomToAst;
import com.dorvotra.utility.NetStatus;
import com.dorvotra.utility.SettingValue;

//书城首页
public class BookStoreActivity extends TabActivity implements
		IActivityInterface {

	// 各个Tab的名称定义
	public static final String TAB_Index = "index";
	public static final String TAB_Rank = "rank";
	public static final String TAB_Class = "class";
	public static final String TAB_EndBook = "endbook";

	/**
	 * Static, so every instance of this class shares one reference, and the most recently set-up
	 * host wins.
	 */
	private static TabHost tabHost;

	private Context ctx;
	private RelativeLayout sc_search;

	private RadioButton rb_index;
	private RadioButton rb_rank;
	private RadioButton rb_class;
	private RadioButton rb_endbook;

	/**
	 * Starts true and is cleared on the first focus gain, so InitData runs only once per instance.
	 */
	private Boolean isload = true;

	private CommandHelper helper = null;
	/**
	 * Set when the object is constructed, so a back press within two seconds of creation already
	 * counts as a quick repeat.
	 */
	private long lastbacktime = System.currentTimeMillis();
	/**
	 * True after the "press again" toast, meaning the next quick back press opens the exit prompt.
	 */
	private Boolean exitmode = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sc_index_tabhost);
		ctx = this;

		// InitUI must run before InitListener, because the listeners are attached to the views and
		// tab host found there.
		InitUI();
		helper = new CommandHelper(this, null, callback);
		InitListener();
	}

	// 设置选中的Tab标签
	public void SetSelectedTab(Integer index) {
		// Indexes 1 to 4 map to the tabs in the order they were added. Any other value leaves the
		// current tab unchanged but still goes on to restyle the buttons.
		switch (index) {
		case 1:
			tabHost.setCurrentTabByTag(TAB_Index);
			break;
		case 2:
			tabHost.setCurrentTabByTag(TAB_Rank);
			break;
		case 3:
			tabHost.setCurrentTabByTag(TAB_Class);
			break;
		case 4:
			tabHost.setCurrentTabByTag(TAB_EndBook);
			break;
		default:
			break;
		}
		SetTabSelectedMode(index);
	}

	// 设置按钮样式
	private void SetTabSelectedMode(Integer selected) {
		try {
			int[] rediallist = new int[] { R.id.rb_index, R.id.rb_rank,
					R.id.rb_class, R.id.rb_endbook };
			for (int radid : rediallist) {
				RadioButton rb = (RadioButton) findViewById(radid);
				rb.setTextColor(Color.parseColor("#666666"));
				rb.setBackgroundResource(0);
			}
			// Index selected-1 maps 1..4 onto rediallist. An index such as 5 throws after every
			// button has been greyed, and the empty catch leaves all four grey.
			RadioButton rb = (RadioButton) findViewById(rediallist[selected - 1]);
			rb.setTextColor(Color.parseColor("#ffffff"));
			rb.setBackgroundResource(R.drawable.drawable_toptabselected);
		} catch (Exception ex) {

		}
	}

	@Override
	public void InitUI() {
		tabHost = getTabHost();
		tabHost.setup();
		tabHost.getTabWidget();

		sc_search = (RelativeLayout) findViewById(R.id.sc_search);

		// 首页
		Intent indexintent = new Intent(ctx, CommonPageActivity.class);
		// The index tab alone also passes the client type and parameter, for example
		// "listtype=index&clienttype=...&clientpara=...".
		String opparam = "listtype=index&clienttype="
				+ SettingValue.clienttype + "&clientpara="
				+ SettingValue.clientpara;
		indexintent.putExtra("oppara", opparam);
		indexintent.putExtra("hideheader", true);
		indexintent.putExtra("backfinish", false);

		// 排行榜
		Intent rankintent = new Intent(ctx, CommonPageActivity.class);
		opparam = "listtype=rankindex";
		rankintent.putExtra("oppara", opparam);
		rankintent.putExtra("hideheader", true);
		rankintent.putExtra("backfinish", false);

		// 分类
		Intent classintent = new Intent(ctx, CommonPageActivity.class);
		opparam = "listtype=classindex";
		classintent.putExtra("oppara", opparam);
		classintent.putExtra("hideheader", true);
		classintent.putExtra("backfinish", false);

		// 完本
		Intent endbookintent = new Intent(ctx, BookTabListActivity.class);
		opparam = "listtype=endbook"
				+ "&pagetitle=完本专区&hideendbook=true";
		endbookintent.putExtra("oppara", opparam);
		endbookintent.putExtra("hideheader", true);
		endbookintent.putExtra("backfinish", false);

		// The order in which tabs are added matches both the 1 to 4 numbering in SetSelectedTab
		// and the order of rediallist.
		tabHost.addTab(tabHost.newTabSpec(TAB_Index).setIndicator(TAB_Index)
				.setContent(indexintent));// tab.addTab方法为tabhost添加一个视图
		tabHost.addTab(tabHost.newTabSpec(TAB_Rank).setIndicator(TAB_Rank)
				.setContent(rankintent));
		tabHost.addTab(tabHost.newTabSpec(TAB_Class).setIndicator(TAB_Class)
				.setContent(classintent));
		tabHost.addTab(tabHost.newTabSpec(TAB_EndBook)
				.setIndicator(TAB_EndBook).setContent(endbookintent));

		rb_index = (RadioButton) findViewById(R.id.rb_index);
		rb_rank = (RadioButton) findViewById(R.id.rb_rank);
		rb_class = (RadioButton) findViewById(R.id.rb_class);
		rb_endbook = (RadioButton) findViewById(R.id.rb_endbook);
	}

	@Override
	public void InitData() {
		// Called only from onWindowFocusChanged on the first focus gain, so the first tab and its
		// button style are applied once the window is showing.
		SetSelectedTab(1);
	}

	// 初始化监听
	@Override
	public void InitListener() {
		rb_index.setOnCheckedChangeListener(taboncheckedChangeListener);
		rb_rank.setOnCheckedChangeListener(taboncheckedChangeListener);
		rb_class.setOnCheckedChangeListener(taboncheckedChangeListener);
		rb_endbook.setOnCheckedChangeListener(taboncheckedChangeListener);

		tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			@Override
			public void onTabChanged(String tabId) {
				// Sends a focus gain to the child activity of the newly shown tab, so any logic it
				// runs on focus also runs on a tab switch.
				Activity activity = getLocalActivityManager().getActivity(
						tabId);
				if (activity != null) {
					activity.onWindowFocusChanged(true);
				}
			}
		});

		// 搜索事件
		sc_search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!NetStatus.isNetworkAvailable(ctx)) {
					CustomToAst.ShowToast(ctx, "没有连接到网络或者网络信号不好，请稍后再试");
					return;
				}
				Intent intent = new Intent(ctx, BookShelfSearchActivity.class);
				// The request code is the one matched in onActivityResult.
				startActivityForResult(intent, 10000021);
			}
		});
	}

	private CompoundButton.OnCheckedChangeListener taboncheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
		// 选中状态发生改变
		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			// Uncheck events are ignored, so one radio switch calls SetSelectedTab only once, for
			// the newly checked button.
			if (isChecked) // 被选中
			{
				switch (buttonView.getId()) {
				case R.id.rb_index:
					SetSelectedTab(1);
					break;
				case R.id.rb_rank:
					SetSelectedTab(2);
					break;
				case R.id.rb_class:
					SetSelectedTab(3);
					break;
				case R.id.rb_endbook:
					SetSelectedTab(4);
					break;
				default:
					break;
				}
			}
		}
	};

	// 接收子线程传来的界面更新消息,更新UI
	private Handler callback = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 10000015:// 阅读界面
				try {
					BookInfo tempbook = (BookInfo) msg.obj;
					if (tempbook == null) {
						CustomToAst.ShowToast(ctx, "打开书籍参数错误，请重试");
						break;
					}
					BookShelfTopRecom recom = new BookShelfTopRecom();
					recom.setRecomOp("bookpage");
					// A book with type 1 and id 42 gives "booktype=1&bookid=42". Any exception
					// here, such as a null type or id, is swallowed silently.
					recom.setOpPara("booktype=" + tempbook.getBookType().toString() + "&"
							+ "bookid=" + tempbook.getBookID().toString());
					helper.HandleOp(recom);

				} catch (Exception ex) {

				}
				break;
			case 20000001:
				// Message 20000001 only hides the loading popup.
				LoadingPopUp.HidePopup();
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus) {
			if (isload) {
				isload = false;
				this.InitData();
			}
			try {
				// Passes the focus change down, so the child activity of the current tab also
				// receives it.
				tabHost.dispatchWindowFocusChanged(hasFocus);
			} catch (Exception ex) {
			}
		}
	}

	// 接收返回的intent
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 10000021:// 搜索
			switch (resultCode) {
			case 10000023:// 打开搜索选中的书籍
				// The book is posted to the handler rather than opened here, so its null check and
				// the call to HandleOp run on the handler's message loop.
				BookInfo book = (BookInfo) data.getSerializableExtra("book");
				Message msg = new Message();
				msg.what = 10000015;
				msg.obj = book;
				callback.sendMessage(msg);
				break;
			default:
				break;
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	// 两次按返回键退出
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean retval = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// For example, a press more than two seconds after the last one only restarts the
			// clock. A second press within two seconds shows the toast and sets exitmode. A third
			// press within two seconds of that opens the exit prompt.
			long temptime = (System.currentTimeMillis() - lastbacktime);
			if (temptime > 2000) {
				lastbacktime = System.currentTimeMillis();
				exitmode = false;
			} else {
				if (exitmode) {
					exitmode = false;
					if (helper != null) {
						helper.ShowExit();
					}
				} else {
					CustomToAst.ShowToast(this, "再次点击返回键退出");
					exitmode = true;
					lastbacktime = System.currentTimeMillis();
				}
			}

		} else {
			// Every key other than back goes to the default handling, while back presses are
			// always consumed by returning true.
			retval = super.onKeyDown(keyCode, event);
		}
		return retval;
	}

}
