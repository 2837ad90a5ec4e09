/*
 * Shows the bookshelf screen: it loads the saved book list on a worker thread, passes it back
 * through a Handler to fill a grid adapter, and swaps a top recommendation line every five seconds
 * from a Timer. The Handler is the hub. Popups, the adapter, the Timer and the worker thread all
 * post numbered messages to it, and it opens the reader, deletes books or starts other screens.
 * Real loading starts only the first time the window gains focus. After the first load finishes,
 * onResume may reload, resort or redraw. A broadcast whose type is 10000014 opens the book held in
 * the application's toopenbookinfo.
 */
package com.dorvotra.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.tormedex.sdk.AkBookStore;

import com.melroro.R;
import com.dorvotra.adapter.BookShelfAdapter;
import com.dorvotra.base.CommandHelper;
import com.dorvotra.base.CustumApplication;
import com.dorvotra.db.LocalData;
import com.dorvotra.entity.BookInfo;
import com.dorvotra.entity.BookShelfTopRecom;
import com.dorvotra.interfaces.IActivityInterface;
import com.dorvotra.popup.AddBookPopUp;
import com.dorvotra.popup.BookShelfBookLongClickPopUp;
import com.dorvotra.popup.LoadingPopUp;
import com.dorvotra.read.ReadActivity;
import com.dorvotra.utility.CustomToAst;
import com.dorvotra.utility.LeDuUtil;
import com.dorvotra.utility.MyLog;
import com.dorvotra.utility.NetStatus;
import com.dorvotra.widget.noscroll.NoScrollGridView;
import com.umeng.analytics.MobclickAgent;

import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class BookDeskActivity extends Activity implements IActivityInterface {

	// view object
	private BookShelfAdapter bookshelfadapter;
	private NoScrollGridView gv_bookshelf;

	private ScrollView scrollview;

	private LinearLayout toprecom;
	private TextView toprecom_text;
	private TextView toptext;

	// 基本对象
	private Boolean isload = true;
	private Context ctx;

	// 轮显推荐，5秒钟一次
	private TimerTask task;
	private Timer timer;

	// 网络命令处理对象
	private CommandHelper helper = null;
	/**
	 * Index of the next recommendation to show. UpdateTopReom wraps it back to 0 once it reaches
	 * the list size.
	 */
	private Integer toprecomdisplayindex = 0;

	/**
	 * Set after a book is saved to the database before reading, so the next onResume rebuilds the
	 * list from storage instead of only resorting it.
	 */
	private Boolean needreloadlocalbook = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.part_bookshelf);
		ctx = this;
		// onResume and the handler read the application's shared flags and the book to open, so it
		// is stored here before any of them run.
		application = ((CustumApplication) ctx.getApplicationContext());

		// 将该Activity推入队列
		((CustumApplication) getApplication()).addActivity(this);

		InitUI();
		InitData();
		InitListener();
	}

	@Override
	public void InitData() {

	}

	@Override
	public void InitListener() {
		IntentFilter myIntentFilter = new IntentFilter();
		// The receiver registered here is unregistered in onDestroy, so each create is paired with
		// one destroy.
		myIntentFilter.addAction("android.intent.action.bookshelf_selectbooktoread");
		// 注册广播
		registerReceiver(mReceiver, myIntentFilter);
	}

	@Override
	public void InitUI() {
		toprecom = (LinearLayout) findViewById(R.id.bookshelf_toprecom);
		toprecom_text = (TextView) findViewById(R.id.bookshelf_toprecom_text);

		scrollview = (ScrollView) findViewById(R.id.bookshelf_scrollview);

	}

	// 是否是双击返回
	private long lastbacktime = System.currentTimeMillis();
	private Boolean exitmode = false;

	private CustumApplication application = null;

	// 不论是从哪里返回到书架，都会进行处理
	public void onResume() {
		super.onResume();
		ctx = this;
		// canreload stays false until the first background load has finished, so a resume before
		// then does nothing, and analytics reporting is skipped too.
		if (canreload) {
			Log.e("跟踪", "2");
			// A full reload wins over a resort, which wins over a plain redraw. Both reload flags
			// are cleared first so that a second resume does not reload again.
			if (needreloadlocalbook || application.getBookshelfneedrefresh()) {
				// 重新加载图书数据
				needreloadlocalbook = false;
				application.setBookshelfneedrefresh(false);
				InitBookShelfData();
			} else {
				// 判读图书的排序
				if (application.getBookshelfneedresort()) {
					ResortBookShelfData();
				} else {
					try {
						if (bookshelfadapter != null) {
							bookshelfadapter.notifyDataSetChanged();
						} else {
							GetBookShelfData();
						}
					} catch (Exception ex) {
					}
				}
			}
			MobclickAgent.onResume(this);
			LeDuUtil.ReportActivityLog(ctx, "bookshelf", "");
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Three presses are needed. If more than 2s have passed since the last press, the
			// press only records the time. A second press within 2s shows the toast and sets
			// exitmode. A third press within 2s of that calls ShowExit.
			if (System.currentTimeMillis() - lastbacktime > 2000) {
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
			// Returning true consumes every back press, so the default back handling never
			// finishes this activity.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		if (hasFocus) {
			Log.e("跟踪", "1" + isload);
			if (isload) {
				// 只运行一次
				MyLog.e("watch4", "a");
				isload = false;
				// helper exists only from first focus on, so onKeyDown checks it for null, while
				// the top recommendation click calls it directly.
				helper = new CommandHelper(ctx, this.getWindow().getDecorView(), this.callback);

				// 在加载界面就把书架顶部推荐列表显示出来
				application.setBookShelfTopRecoms(LocalData.getInstance(ctx).GetBookShelfTopRecomList());
				MyLog.e("watch4", "b");
				InitBookShelfData();
				AkBookStore.init(ctx, true);
				MyLog.e("watch4", "c");
			}
		}
		super.onWindowFocusChanged(hasFocus);
	}

	/**
	 * Created on the main thread when the field is set, so messages sent from the worker thread
	 * and the Timer are handled on the UI thread.
	 */
	public Handler callback = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 10000003: {
				ShowAddBookPopup();
				break;
			}
			case 10000013: {
				// 10000013 carries the book in msg.obj and saves it first. 10000016 takes the book
				// from the application and only updates the existing record.
				BookInfo info = (BookInfo) msg.obj;
				if (info != null) {
					StartReadBook(info, true);
				} else {
					CustomToAst.ShowToast(ctx, "选择的书籍信息有误,请稍后再试");
				}
				break;
			}
			case 10000016: {
				BookInfo info = application.getToopenbookinfo();
				if (info != null) {
					StartReadBook(info, false);
				} else {
					CustomToAst.ShowToast(ctx, "选择的书籍信息有误,请稍后再试");
				}
				break;
			}
			case 10000002: {
				MyLog.e("watch4", "j");
				// This is the result of GetBookShelfData. The adapter is created on the first
				// result only, and gv_bookshelf was found in InitBookShelfData before the load
				// began.
				List<BookInfo> booklist = (List<BookInfo>) msg.obj;
				if (bookshelfadapter == null) {
					bookshelfadapter = new BookShelfAdapter(ctx, callback);
					bookshelfadapter.SetBookList(booklist);
					gv_bookshelf.setAdapter(bookshelfadapter);
				} else {
					bookshelfadapter.SetBookList(booklist);
					bookshelfadapter.notifyDataSetChanged();
				}

				toptext.setFocusable(true);
				toptext.requestFocus();
				MyLog.e("watch4", "k");
				LoadingPopUp.HidePopup();
				// 滚动回顶部
				scrollview.smoothScrollTo(0, 0);
				break;
			}
			case 10000017: {
				// Any open long-click popup is hidden before a new one is built for this book and
				// shown through the static instance.
				BookShelfBookLongClickPopUp.HidePopup();
				BookInfo info = (BookInfo) msg.obj;
				new BookShelfBookLongClickPopUp(ctx, callback, info);
				BookShelfBookLongClickPopUp.instance.ShowPopupFromButton(ctx);
				break;
			}
			case 10000031: {
				UpdateTopReom();
				break;
			}
			case 10000018: {
				BookInfo info = (BookInfo) msg.obj;
				// The book is deleted from storage, and then the whole list is read again.
				info.DeleteElement(ctx);
				BookShelfBookLongClickPopUp.HidePopup();
				GetBookShelfData();
				break;
			}
			case 10000011: {

				if (!NetStatus.isNetworkAvailable(ctx)) {
					CustomToAst.ShowToast(ctx, "没有连接到网络或者网络信号不好，请稍后再试");
				} else {
					Intent intent = new Intent(ctx, ShelfBookRecomActivity.class);
					ctx.startActivity(intent);
				}
				break;
			}
			case 10000006: {
				Intent intent = new Intent(ctx, LocalFilesActivity.class);
				ctx.startActivity(intent);
				break;
			}
			}

		}
	};

	// 判读是否是从调用其他的程序,例如书城里面看的的书籍
	private void StartReadBook(BookInfo info, Boolean save2db) {

		// SaveToDB's return value replaces info. If it returns null, no reader is opened, although
		// needreloadlocalbook is still set.
		if (save2db) {
			// 保存到数据库后进行阅读
			info = info.SaveToDB(ctx);
			needreloadlocalbook = true;
		} else {
			try {
				// An existing book has its update flag cleared and its last read date set to now.
				// Any failure here is ignored, and the reader still opens.
				info.setIsUpdate(0);
				info.setLastReadDate(new Date());
				info.UpdateElement(ctx);
			} catch (Exception e) {
			}
		}
		if (info != null) {
			// Makes the shelf re-sort by reading order when the user comes back from the reader.
			application.setBookshelfneedresort(true);
			Intent intent = new Intent(ctx, ReadActivity.class);
			application.setToopenbookinfo(info);
			startActivity(intent);
		}
	}

	// 监听选择书籍阅读的广播,收到后打开待阅读的书籍
	BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A missing extra gives 0, which matches no case, so such intents are ignored.
			Integer commandvalue = intent.getIntExtra("type", 0);
			BookInfo info = application.getToopenbookinfo();
			switch (commandvalue) {
			case 10000014: {
				if (info != null) {
					StartReadBook(info, true);
				}
				break;
			}
			}
		}
	};

	private void GetBookShelfData() {
		try {
			MyLog.e("watch4", "f");
			// Shown on the UI thread before the query starts, and hidden by the 10000002 handler.
			new LoadingPopUp(ctx).ShowPopupFromCenter(ctx);
			new Thread(new Runnable() {
				public void run() {

					List<BookInfo> booklist = BookInfo.GetBookInfoList(ctx, 0);
					// Set on the worker thread before the result is posted, which allows later
					// onResume calls to reload.
					canreload = true;
					Message msg = new Message();
					msg.what = 10000002;
					msg.obj = booklist;
					callback.sendMessage(msg);
				}
			}).start();
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	// 书架数据第一次加载完成后才允许在onResume中重新加载
	private Boolean canreload = false;

	private void InitBookShelfData() {

		MyLog.e("watch4", "d");
		gv_bookshelf = (NoScrollGridView) findViewById(R.id.bookShelf);
		toptext = (TextView) findViewById(R.id.bookshelf_toprecom_text);

		// 书架顶端广告，5s一次
		if (timer == null) {
			// Created only once. A TimerTask can be scheduled only once, so any old task is
			// cancelled and a new one is built. The delay of 0 shows a recommendation at once, and
			// a new one follows every 5000 ms.
			timer = new Timer();
			if (task != null) {
				task.cancel();
			}
			getnewtask();
			timer.schedule(task, 0, 5000);

		}
		MyLog.e("watch4", "e");
		GetBookShelfData();

	}

	private void ResortBookShelfData() {
		try {
			if (bookshelfadapter != null) {
				List<BookInfo> booklist = bookshelfadapter.GetBookList();
				if (booklist != null && booklist.size() > 1) {
					// Sorts the adapter's list in place using BookInfo's natural order. Lists of
					// zero or one book are skipped.
					Collections.sort(booklist);
					bookshelfadapter.SetBookList(booklist);
					bookshelfadapter.notifyDataSetChanged();
				}
			}
		} catch (Exception ex) {
		}
	}

	/**
	 * 弹出添加书籍菜单
	 */
	private void ShowAddBookPopup() {
		// The existing popup is reused if there is one.
		if (AddBookPopUp.instance == null) {
			new AddBookPopUp(ctx, callback);
		}
		AddBookPopUp.instance.ShowPopupFromButton(ctx);

	}

	private void UpdateTopReom() {
		try {
			// This fixed entry is used when the application's list is null or empty, or when the
			// chosen slot is null.
			BookShelfTopRecom data = new BookShelfTopRecom();
			data.setRecomText("今日大福利，抽奖券疯狂送");
			data.setRecomOp("topay");
			data.setOpPara("");

			if (application.getBookShelfTopRecoms() != null && application.getBookShelfTopRecoms().size() > 0) {
				try {
					// With 3 entries, the index gives slots 0, 1 and 2, then it reaches 3 and is
					// reset to 0.
					if (toprecomdisplayindex >= application.getBookShelfTopRecoms().size()) {
						toprecomdisplayindex = 0;
					}
					BookShelfTopRecom temp = (BookShelfTopRecom) application.getBookShelfTopRecoms().get(toprecomdisplayindex++);
					if (temp != null) {
						data = temp;
					}
				} catch (Exception e) {
				}
			}
			if (data != null) {
				toprecom_text.setText(data.getRecomText());
				// The tag holds the entry now on screen, so a click acts on whatever is shown at
				// that moment, even though the listener is replaced on every tick.
				toprecom.setTag(data);

				toprecom.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						try {
							if (!NetStatus.isNetworkAvailable(ctx)) {
								CustomToAst.ShowToast(ctx, "没有连接到网络或者网络信号不好，请稍后再试");
							} else {
								BookShelfTopRecom data = (BookShelfTopRecom) toprecom.getTag();
								if (data != null) {
									helper.HandleOp(data);
								}
							}
						} catch (Exception e) {
						}

					}
				});
			}

		} catch (Exception e) {
		}

	}

	@Override
	protected void onDestroy() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		// The Timer is cancelled and any queued tick is removed, so no recommendation update runs
		// after destroy.
		callback.removeMessages(10000031);
		unregisterReceiver(mReceiver);
		super.onDestroy();
	}

	// 每隔5s刷新一次
	private void getnewtask() {
		task = new TimerTask() {
			public void run() {
				// Runs on the Timer's own thread and only posts a message. The view changes happen
				// in the handler.
				callback.sendEmptyMessage(10000031);
			}
		};
	}

}
