/*
 * Shows the progress of an online book download that runs in OnlineBookDownloadService, and lets
 * the user close the screen or open the book once the download ends. onCreate reads the book id,
 * registers a broadcast receiver and builds the views. The first time the window gains focus, the
 * service is started with that id. The service's broadcasts update the bar and the text, and a
 * final success or error broadcast becomes a handler message that records the result, shows the
 * button panel, stops the service and allows closing.
 */
package com.dorvotra.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melroro.R;
import com.dorvotra.base.CommandHelper;
import com.dorvotra.base.CustumApplication;
import com.dorvotra.entity.BookInfo;
import com.dorvotra.interfaces.IActivityInterface;
import com.dorvotra.popup.LoadingPopUp;
import com.dorvotra.service.OnlineBookDownloadService;
import com.dorvotra.utility.CustomToAst;
import com.dorvotra.utility.NetStatus;
import com.umeng.analytics.MobclickAgent;

/**
 * 显示在线图书下载进度，下载结束后可关闭或打开图书
 */
public class BookDownloadActivity extends Activity implements IActivityInterface {

	private LinearLayout btnpanel;
	private Button btnok;
	private Button openbook;
	private ProgressBar downloadprogress;
	private TextView downloadtext;
	private TextView downloadinfo;
	private TextView textprogress;
	private Context ctx;
	/**
	 * Guards InitData so the service starts only on the first focus gain, not on every later one.
	 */
	private Boolean isload = true;
	/**
	 * Set only in InitFinishUI; the back key and header taps close the screen only once it is
	 * true.
	 */
	private Boolean canclose = false;
	/**
	 * "0" means no id was passed, and onCreate treats that as an error.
	 */
	private String BookID = "0";
	private boolean hideopenbook = false;
	private RelativeLayout header;
	private ImageView closebtn;
	/**
	 * 1 while waiting or downloading, 2 after success, 3 after an error; the handler sets the last
	 * two.
	 */
	public Integer DownState = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bookdownload);
		ctx = this;
		application = ((CustumApplication) ctx.getApplicationContext());

		// 将该Activity推入队列
		((CustumApplication) getApplication()).addActivity(this);

		// 接收参数
		if (getIntent() != null) {
			Bundle extras = getIntent().getExtras();
			// 初始化BookInfo
			if (extras != null) {
				if (extras.containsKey("BookID")) {
					BookID = extras.getString("BookID");
				}
				if (extras.containsKey("HideOpenBook")) {
					hideopenbook = extras.getBoolean("HideOpenBook", false);
				}
			}
		}

		if (!NetStatus.isNetworkAvailable(ctx)) {
			CustomToAst.ShowToast(ctx, "当前网络条件较差，无法下载本书，请稍后再试。");
			finish();
		}

		if (BookID.equalsIgnoreCase("0")) {
			CustomToAst.ShowToast(ctx, "下载书籍信息错误，无法下载本书，请稍后再试。");
			finish();
		}
		// Listens for the service's progress broadcasts; onDestroy unregisters it, so the two
		// calls must stay paired.
		receiver = new MyReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("android.intent.action.OnLineBookDownload");
		registerReceiver(receiver, filter);

		InitUI();
		InitListener();

	}

	/**
	 * Runs from onWindowFocusChanged rather than onCreate, so the layout is on screen before the
	 * download starts; any loading popup is hidden first.
	 */
	@Override
	public void InitData() {
		LoadingPopUp.HidePopup();
		Intent intent = new Intent(this, OnlineBookDownloadService.class);
		intent.putExtra("bookid", BookID);
		ctx.startService(intent);
	}

	@Override
	public void InitListener() {
		header.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (canclose) {
					finish();
					SetOutAnmi();
				}
			}
		});

	}

	@Override
	public void InitUI() {
		header = (RelativeLayout) findViewById(R.id.popup_header);
		closebtn = (ImageView) findViewById(R.id.header_close);
		closebtn.setVisibility(View.INVISIBLE);
		downloadprogress = (ProgressBar) findViewById(R.id.bookdownload_progress);
		// A maximum of 100 makes the broadcast progress a percentage; for example, 45 fills the
		// bar to 45 and shows "45%".
		downloadprogress.setMax(100);
		downloadinfo = (TextView) findViewById(R.id.bookdownload_info);
		downloadtext = (TextView) findViewById(R.id.bookdownload_text);
		openbook = (Button) findViewById(R.id.bookdownload_openbook);
		btnok = (Button) findViewById(R.id.bookdownload_cancel);
		downloadtext.setText("正在等待开始下载...");
		btnpanel = (LinearLayout) findViewById(R.id.bookdownload_btnpanel);
		// The button panel stays hidden until the handler reveals it on success or error.
		btnpanel.setVisibility(View.GONE);
		textprogress = (TextView) findViewById(R.id.bookdownload_textprogress);
		textprogress.setText("0%");
	}

	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	private MyReceiver receiver;

	// 自定义一个广播接受器
	private class MyReceiver extends BroadcastReceiver {

		/**
		 * Each broadcast carries progress, msg and iserrorfinish. Any exception, such as a missing
		 * extras bundle, is dropped, so a bad broadcast changes nothing after the point where it
		 * failed.
		 */
		public void onReceive(android.content.Context context, Intent intent) {
			try {

				Bundle bundle = intent.getExtras();
				int n = bundle.getInt("progress");
				String msg = bundle.getString("msg");
				if (downloadtext != null) {
					downloadtext.setText(msg);
				}
				downloadtext.setVisibility(View.VISIBLE);
				if (downloadprogress != null) {
					downloadprogress.setProgress(n);
					textprogress.setText(String.valueOf(n) + "%");
				}
				// The error check runs before the completion check, and both pass the final state
				// change to the handler by message code.
				Boolean iserrorfinish = bundle.getBoolean("iserrorfinish");

				if (iserrorfinish) {
					if (downloadtext != null) {
						downloadtext.setText("下载遇到错误，已经停止下载，请稍后重试");
					}
					if (handler != null) {
						handler.sendEmptyMessage(10000040);
					}
				}

				// Only exactly 100 counts as success; the bookshelf refresh flag is set here and
				// again in the handler.
				if (n == 100) {
					application.setBookshelfneedrefresh(true);
					if (downloadtext != null) {
						downloadtext.setText("本书已经下载成功，您可以离线阅读了");
					}
					if (handler != null) {
						handler.sendEmptyMessage(10000041);
					}
				}
			} catch (Exception ex) {
			}
		};
	};

	/**
	 * Shared by both end states. It allows closing, shows the close icon, stops the service while
	 * ignoring any exception, clears the application's busy flag, and then wires the buttons.
	 */
	private void InitFinishUI() {
		canclose = true;
		closebtn.setVisibility(View.VISIBLE);
		try {
			stopService(new Intent(this, OnlineBookDownloadService.class));
		} catch (Exception ex) {
		}
		application.setIsOnLineBookDownloadBusy(false);
		btnok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
				SetOutAnmi();
			}
		});

		openbook.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Looks up the stored book by id; if none is found, the screen still closes
				// without opening anything.
				BookInfo bookinfo = BookInfo.GetBookInfoByBookID(ctx, BookID);
				if (bookinfo != null) {
					CommandHelper helper = new CommandHelper(ctx, null, handler);
					helper.OpenBook(bookinfo);
				}
				finish();
				SetOutAnmi();
			}
		});
	}

	@TargetApi(5)
	private void SetOutAnmi() {
		// Called right after finish(), so these animations replace the default exit transition.
		this.overridePendingTransition(android.R.anim.fade_in, R.anim.activityout);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back is always consumed, so it does nothing during a download; other keys get the
		// default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (canclose) {
				finish();
				SetOutAnmi();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus) {
			if (isload) {
				isload = false;
				InitData();
			}
		}
	}

	private CustumApplication application = null;
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Success: marks the book as downloaded, requests a bookshelf refresh, and shows the
			// open button unless HideOpenBook was passed.
			case 10000041: {
				DownState = 2;
				BookInfo.SetBookDownSuccess(ctx, BookID);
				application.setBookshelfneedrefresh(true);
				if (hideopenbook) {
					openbook.setVisibility(View.INVISIBLE);
				} else {
					openbook.setVisibility(View.VISIBLE);
				}
				btnpanel.setVisibility(View.VISIBLE);
				InitFinishUI();
				break;
			}
			// Error: the open button stays hidden, so only the close button is offered.
			case 10000040: {
				DownState = 3;
				openbook.setVisibility(View.INVISIBLE);
				btnpanel.setVisibility(View.VISIBLE);
				InitFinishUI();
				break;
			}
			}
		}
	};
}
