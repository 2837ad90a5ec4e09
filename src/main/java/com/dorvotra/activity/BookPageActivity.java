/*
 * Shows one book's detail page, keyed by the "oppara" query string taken from the launching
 * intent. onCreate reads that string, asks CommandHelper to cache the book, and binds the views
 * and listeners. The first window focus calls InitData, which loads IndexData on a worker thread
 * from today's cache or from the data service. It then hands the result to the callback handler,
 * which renders it on the main thread through IndexDataHandleHelper. The read and download buttons
 * and returned bookmarks go through BookPageAction, which parses the loaded page's plus-data
 * string and dispatches to CommandHelper.
 */
package com.dorvotra.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.melroro.R;
import com.dorvotra.base.CommandHelper;
import com.dorvotra.cache.IndexDataCache;
import com.dorvotra.entity.BookInfo;
import com.dorvotra.entity.BookMark;
import com.dorvotra.entity.BookShelfTopRecom;
import com.dorvotra.entity.sc.IndexData;
import com.dorvotra.interfaces.IActivityInterface;
import com.dorvotra.popup.LoadingPopUp;
import com.dorvotra.popup.PushCPPopUp;
import com.dorvotra.sc.handleindexdata.IndexDataHandleHelper;
import com.dorvotra.service.BookDataCacheService;
import com.dorvotra.utility.CustomToAst;
import com.dorvotra.utility.LeDuUtil;
import com.dorvotra.utility.NetStatus;
import com.dorvotra.webservice.SCDataService;
import com.dorvotra.widget.pullrefresh.PullToRefreshBase;
import com.dorvotra.widget.pullrefresh.PullToRefreshScrollView;
import com.umeng.analytics.MobclickAgent;

import java.net.URLDecoder;
import java.util.HashMap;

/**
 * 书籍详情页面
 */
public class BookPageActivity extends Activity implements IActivityInterface {

	private Context ctx = null;		//当前上下文
	private Boolean isload = true;	//是否需要进行初始数据加载，在onWindowFocusChanged初始化为false,加载后，就不再加载
	private LayoutInflater inflater = null;		//布局填充类
	private CommandHelper helper;	//核心操作类

	/**
	 * Holds "&"-separated key=value pairs from the intent. With "bookpage" it is the cache key and
	 * the request to the data service, and StartBookCache parses booktype and bookid from it.
	 */
	private String oppara = "";		//当前页面请求相关信息
	private Boolean ispulldownrefresh = false;		//是否点击下拉刷新开始的数据加载

	private RelativeLayout header;	//header部分（标题、按钮）
	private PullToRefreshScrollView scrollview;		//下拉刷新容器
	private TextView title;			//页面标题，在InitData() --> callback成功后进行设置

	private IndexData pagedata = null;	//页面解析后的数据
	/**
	 * Set by the InitData worker thread, then read and reset to null by HandlePageData after the
	 * worker posts its message.
	 */
	private IndexData temppagedata = null;	//临时的页面数据
	private ViewGroup rootview = null;	//页面根view
	private IndexDataHandleHelper indexdatahelper;	//页面处理基类

	/**
	 * Starts at construction time, so back presses within 2 seconds of opening already count as
	 * quick presses in onKeyDown.
	 */
	private long lastbacktime = System.currentTimeMillis();		//点击返回键（键盘）时间
	private Boolean exitmode = false;						//是否是准备退出模式 （true: 下一次点击返回按钮则直接退出）
	private TextView btn_read, btn_down, btn_openchangdu;	//阅读、下载、开通畅读按钮
	
	/**
	 * True by default, so the back key goes to the normal Activity handling. False, set from the
	 * intent, turns on the press-twice exit flow in onKeyDown.
	 */
	private Boolean backfinish = true;	//是否单纯的finish掉页面
	/**
	 * Ensures StartBookCache hands at most one cache request to the helper per instance.
	 */
	private Boolean isbookcached = false;	//是否缓存了当前书籍

	/**
	 * 页面异步操作 回调函数
	 */
	private Handler callback = new Handler() {
		// The Handler is built with no Looper while the activity is constructed, so messages from
		// InitData's worker thread are handled on the main thread, where view updates are allowed.
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 20000004:	//解析页面数据
					HandlePageData();
					break;
				case 20000005:	//加载下一批次的模块
					// indexdatahelper receives this handler in HandleView; the null checks skip
					// this code if no page has been rendered yet.
					if (indexdatahelper != null && rootview != null) {
						indexdatahelper.LoadNextView(rootview);
					}
					break;
				case 20000001:	//数据加载页面页面处理完成
					if (ispulldownrefresh) {	//下拉刷新
						scrollview.onPullDownRefreshComplete();
					}
					scrollview.setLastUpdateTime();
					LoadingPopUp.HidePopup();
					break;
				case 10000073: {	//打开BookMark
					try {
						// A null or wrongly typed msg.obj throws and is swallowed, so a bad
						// bookmark result does nothing.
						BookMark mark = (BookMark) msg.obj;
						String chapterid = mark.getChapterID();
						BookPageAction("read", chapterid);
					} catch (Exception e) {
					}
					break;
				}
				case 10000015:	//根据书籍信息打开书籍页面
					try {
						BookInfo bookinfo = (BookInfo) msg.obj;
						if (bookinfo == null) {
							CustomToAst.ShowToast(ctx, "打开书籍参数错误，请重试");
						} else {
							// Builds the same query-string shape this page reads from its own
							// extra: booktype 2 and book 15 give "booktype=2&bookid=15".
							BookShelfTopRecom bookrecom = new BookShelfTopRecom();
							bookrecom.setRecomOp("bookpage");
							bookrecom.setOpPara("booktype=" + bookinfo.getBookType().toString() + "&bookid=" + bookinfo.getBookID().toString());
						
							helper.HandleOp(bookrecom);
						}
					} catch (Exception e) {
					}
					break;
			}
		}
	};
	
	/**
	 * 书籍相关行为操作（读书、下载）
	 * @param opcode 操作编码
	 * @param chapterid 章节编号
	 */
	private void BookPageAction(String opcode, String chapterid) {
		///读取页面的data
		if (pagedata == null) {
			// pagedata is only set by a successful HandlePageData, so button presses before
			// loading finishes end here.
			CustomToAst.ShowToast(ctx, "书籍数据尚未加载，无法开始阅读");
			return;
		} else {
			String pagedata2 = pagedata.getPagePlusData();
			if (pagedata2.equalsIgnoreCase("")) {
				CustomToAst.ShowToast(ctx, "书籍数据加载错误，无法开始阅读");
				return;
			} else {
				// Splits a string such as "booktype=2&bookid=15&bookname=...&bookimg=..." into a
				// map; missing keys fall back to 0 or "".
				HashMap<String, String> hm = LeDuUtil.GetPara(pagedata2, "&");
				//读取BookType
				int booktype = LeDuUtil.GetParaValue(hm, "booktype", Integer.valueOf(0));
				int bookid = LeDuUtil.GetParaValue(hm, "bookid", Integer.valueOf(0));
				String bookname = LeDuUtil.GetParaValue(hm, "bookname", "");
				String bookimg = LeDuUtil.GetParaValue(hm, "bookimg", "");
				// The download refusal for types 2000 and above is checked before the field
				// validation below.
				if (booktype >= 2000 && opcode == "down") {	//第三方书籍不支持下载
					CustomToAst.ShowToast(ctx, "当前书籍为第三方书籍，无法离线下载");
					return;
				} else if (booktype == 0 || bookid == 0 || bookname.equalsIgnoreCase("") || bookimg.equalsIgnoreCase("")) {
					CustomToAst.ShowToast(ctx, "书籍数据加载错误，无法开始阅读");
					return;
				} else {
					// Names and image URLs arrive URL-encoded; if decoding fails, the encoded
					// values are kept.
					try {	//decode名称，图片url
						bookname = URLDecoder.decode(bookname, "utf-8");
						bookimg = URLDecoder.decode(bookimg, "utf-8");
					} catch (Exception ex) {
					}
					// Type 2 can read from the given chapter or download. Types 2000 and above can
					// only read, always from chapter "0", so a bookmark chapter is not used. Any
					// other type, such as 5, falls through with no action and no toast.
					if (booktype == 2) {
						if (opcode == "read") {
							helper.OpenBook(String.valueOf(booktype), String.valueOf(bookid), bookname, bookimg, chapterid);
						} else if (opcode == "down") {
							helper.BookDownload(String.valueOf(bookid), bookname, bookimg);
						}
					} else if (booktype >= 2000 && opcode == "read") {
						helper.OpenBook(String.valueOf(booktype), String.valueOf(bookid), bookname, bookimg, "0");
					}
				}
			}
		}
	}

	/**
	 * 解析页面相关数据
	 */
	private void HandlePageData() {
		// A result with neither books nor links counts as a failure and closes the page.
		if (temppagedata == null || (temppagedata.getBooks() == null && temppagedata.getLinks() == null)) {
			CustomToAst.ShowToast(ctx, "获取数据失败，请稍后再试");
			finish();
			temppagedata = null;
		} else {
			pagedata = temppagedata;
			temppagedata = null;
			title.setText(pagedata.getTitle());
			
			//页面根布局
			rootview = (LinearLayout) inflater.inflate(R.layout.part_sc_part_rootview, null);
			//页面内容展示
			indexdatahelper.HandleView(ctx, rootview, pagedata, callback);
			// Clearing first makes a pull-down refresh replace the old root view rather than
			// adding a second one.
			scrollview.getRefreshableView().removeAllViews();
			scrollview.getRefreshableView().addView(rootview);
			//渲染完成，隐藏提示框
			LoadingPopUp.HidePopup();
			
			//是否弹出插入式广告
			try{
				// A null Boolean would throw when unboxed; the catch then skips the popup.
				Boolean loadcp = pagedata.getLoadCP();
				if (loadcp) {
					new PushCPPopUp(ctx, callback, null);
				}
			}catch(Exception e){}
		}
	}
	
	/**
	 * 开始缓存当前书籍
	 */
	private void StartBookCache() {
		// In the shown code this is only called from onCreate, so a book that is offline at
		// creation is not cached later.
		if (isbookcached || oppara == null || oppara.equalsIgnoreCase("") 
				|| !NetStatus.isNetworkAvailable(ctx)) {
			return;
		}
		///分析当前书籍类型，获取书籍ID
		HashMap<String, String> hm = LeDuUtil.GetPara(oppara, "&");
		int booktype = LeDuUtil.GetParaValue(hm, "booktype", Integer.valueOf(0));
		int bookid = LeDuUtil.GetParaValue(hm, "bookid", Integer.valueOf(0));
		
		// Only type-2 books with a positive id are cached, and the flag is set only after the
		// request is handed over.
		if (booktype == 2 && bookid > 0) {
			BookDataCacheService cacheservice = new BookDataCacheService();
			BookDataCacheService.BookDataCacheItem cacheitem = cacheservice.new BookDataCacheItem();
			cacheitem.bookid = String.valueOf(bookid);
			cacheitem.cachetype = LeDuUtil.BookDataCacheTypeEnum.Others;
			helper.StartCacheBook(cacheitem);
			
			isbookcached = true;
		}
	}
	
	@Override
	public void InitData() {
		// The popup is hidden either in HandlePageData or on message 20000001.
		new LoadingPopUp(ctx).ShowPopupFromCenter(ctx);
		
		new Thread(new Runnable() {
			public void run() {
				String optype = "bookpage";
				IndexData tempdata = null;
				IndexDataCache cache = new IndexDataCache<IndexData>(ctx, "indexdata");
				// A pull-down refresh always hits the network. A normal load uses the cached copy
				// only if it is from today and has non-empty plus data.
				if (ispulldownrefresh) {
					tempdata = SCDataService.GetIndexData(ctx, optype, oppara);
					
					if (tempdata != null) {
						// Null network results are not cached, so an earlier cached copy survives
						// a failed fetch.
						cache.CacheIndexData(optype, oppara, tempdata, true);
					}
				} else {
					tempdata = (IndexData) cache.GetCacheData(optype, oppara, LeDuUtil.CacheGetTypeEnum.UseTodayOnly);
					if (tempdata == null || tempdata.getPagePlusData().equalsIgnoreCase("")) {
						tempdata = SCDataService.GetIndexData(ctx, optype, oppara);
						if (tempdata != null) {
							cache.CacheIndexData(optype, oppara, tempdata, true);
						}
					}
				}

				// A null result also reaches HandlePageData, which then shows the failure toast
				// and finishes.
				temppagedata = tempdata;
				
				callback.sendEmptyMessage(20000004);
			}
		}).start();
	}

	@Override
	public void InitListener() {
		// Tapping anywhere on the header closes the page.
		header.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		scrollview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// Set before InitData so its worker thread skips the cache.
				ispulldownrefresh = true;
				//数据初始化
				InitData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
			}
		});

		btn_read.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// "0" is passed as the chapter to start from.
				BookPageAction("read", "0");
			}
		});

		btn_down.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BookPageAction("down", "0");
			}
		});

		btn_openchangdu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//用户开通畅读
				helper.ShowUserPay("");
			}
		});
	}

	@Override
	public void InitUI() {
		scrollview = (PullToRefreshScrollView) findViewById(R.id.scrollview);
		header = (RelativeLayout) findViewById(R.id.header);
		title = (TextView) findViewById(R.id.header_text);

		// Only pull-down refresh is active; pulling up loads nothing.
		scrollview.setPullLoadEnabled(false);

		btn_read = (TextView) findViewById(R.id.bookpage_read);
		btn_down = (TextView) findViewById(R.id.bookpage_down);
		btn_openchangdu = (TextView) findViewById(R.id.bookpage_openchangdu);

	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onActivityResult(int, int, android.content.Intent)
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Switches on resultCode, not requestCode, so any child that returns one of these codes
		// triggers the branch.
		switch (resultCode) {
			case 10000073: {	//读取BookMark
				try {
					Message msg = new Message();
					msg.what = 10000073;
					// A null data intent throws here and is swallowed.
					msg.obj = (BookMark) data.getSerializableExtra("BookMark");
					callback.sendMessage(msg);
				} catch (Exception ex) {
				}
				break;
			}
			case 10000026: {	//返回后显示用户开通畅读
				String optype = "";
				try {
					if (data != null && data.hasExtra("reason")) {
						optype = data.getStringExtra("reason");
					}
				} catch (Exception ex) {
				}

				if (helper != null) {
					helper.ShowUserPay(optype);
				}
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle paramBundle) {
		super.onCreate(paramBundle);
		setContentView(R.layout.activity_bookpage);
		
		ctx = this;
		
		// finish() does not stop onCreate, so with a missing extra the rest still runs with oppara
		// "". StartBookCache then returns early.
		helper = new CommandHelper(ctx, null, callback);	//命令操作类
		
		//取得书籍参数
		if (getIntent() == null) {
			CustomToAst.ShowToast(ctx, "书籍参数缺失，请重试");
			finish();
		} else {
			if (getIntent().hasExtra("oppara")) {
				oppara = getIntent().getStringExtra("oppara");
			} else {
				CustomToAst.ShowToast(ctx, "书籍参数缺失，请重试");
				finish();
			}
			if (getIntent().hasExtra("backfinish")) {
				backfinish = getIntent().getBooleanExtra("backfinish", true);
			}
		}

		inflater = getLayoutInflater();
		indexdatahelper = new IndexDataHandleHelper();
		
		StartBookCache();
		
		InitUI();
		// Data loading waits for onWindowFocusChanged.
		InitListener();
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean iskeyused = true;
		// Three quick presses are needed. At t=0, more than 2 s after the last one, the time is
		// only recorded. At t=1 s a toast appears and exitmode turns on. At t=1.5 s ShowExit is
		// called. Every path returns true, so the activity is not finished by the key.
		if (keyCode == KeyEvent.KEYCODE_BACK && !backfinish) {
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

	/* (non-Javadoc)
	 * @see android.app.Activity#onPause()
	 */
	@Override
	public void onPause() {
		super.onPause();
		//友盟统计
		MobclickAgent.onPause(this);
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onResume()
	 */
	@Override
	public void onResume() {
		super.onResume();
		//友盟统计
		MobclickAgent.onResume(this);
		
		//日志记录
		LeDuUtil.ReportActivityLog(ctx, "bookpage", oppara);
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onWindowFocusChanged(boolean)
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// isload limits InitData to the first time the window gains focus; later focus changes,
		// such as returning from the reader, do not reload.
		if (hasFocus && isload) {
			isload = false;
			//数据初始化
			InitData();
		}

		super.onWindowFocusChanged(hasFocus);
	}
}
