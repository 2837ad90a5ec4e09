/*
 * Shows a tabbed book list. onCreate parses the "oppara" intent extra and builds three or four tab
 * items, where the fourth is added unless hideendbook is set. InitUI gives each tab a
 * pull-to-refresh scroll view holding a ListView as a ViewPager page, plus a RadioButton in a
 * RadioGroup, both at the same position. Checking a tab loads its page when its page index is 1,
 * and so does swiping, which checks that tab's button; pull-down reloads page 1 and pull-up loads
 * the next page. LoadTabData fetches on a background thread and posts the result to the main
 * thread, where HandlePageData fills or extends the list and advances the page index.
 */
package com.dorvotra.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.melroro.R;
import com.dorvotra.adapter.sc.BookCommonListAdapter;
import com.dorvotra.base.CommandHelper;
import com.dorvotra.cache.IndexDataCache;
import com.dorvotra.entity.BookInfo;
import com.dorvotra.entity.BookShelfTopRecom;
import com.dorvotra.entity.sc.TabBookListItem;
import com.dorvotra.interfaces.IActivityInterface;
import com.dorvotra.interfaces.IBookListAdapter;
import com.dorvotra.popup.LoadingPopUp;
import com.dorvotra.sc.handleindexdata.IndexDataHandleHelper;
import com.dorvotra.utility.CustomToAst;
import com.dorvotra.utility.LeDuUtil;
import com.dorvotra.utility.MyLog;
import com.dorvotra.webservice.SCDataService;
import com.dorvotra.widget.pullrefresh.PullToRefreshBase;
import com.dorvotra.widget.pullrefresh.PullToRefreshScrollView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BookTabListActivity extends Activity implements IActivityInterface {

	private TextView title;
	private RelativeLayout header;
	private Context ctx;
	private CommandHelper helper;
	/**
	 * Stays true until the window first gains focus, so the first tab is checked automatically
	 * only once.
	 */
	private Boolean isload = true;
	private LayoutInflater inflater = null;
	/**
	 * Raw parameter string from the intent; it prefixes every load's cache key and request
	 * parameters.
	 */
	private String oppara = "";
	private ViewPager guidepages;
	private List<View> viewPages = new ArrayList<View>();
	private RadioGroup booktablist_rg;
	private IndexDataHandleHelper indexdatahelper;
	private List<TabBookListItem> tabs = null;
	/**
	 * Key/value pairs parsed from oppara by splitting on "&".
	 */
	private HashMap<String, String> paras = null;
	private Boolean hideheader = false; // 隐藏标题栏
	private Boolean hideendbook = false; // 隐藏完本
	private long lastbacktime = System.currentTimeMillis(); // 返回键 上一次点击的时间
	private Boolean exitmode = false; // 退出模式 true 连续点击2次退出
	private Boolean backfinish = true; // 返回键退出
	/**
	 * Becomes true after any page returns rows; before that, a failed load closes the activity
	 * when backfinish is set.
	 */
	private Boolean hasload = false; // 是否已经加载过数据
	/**
	 * tempdata and templistitem carry one load result from the posted runnable into
	 * HandlePageData.
	 */
	private List<BookInfo> tempdata = null;
	private TabBookListItem templistitem = null;

	/**
	 * Runs on the main thread. 20000001 hides the loading popup, and 10000015 carries a BookInfo
	 * to open. Loaded lists are applied by the runnable that LoadTabData posts.
	 */
	private Handler callback = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 20000001: {
				//关闭加载
				LoadingPopUp.HidePopup();
				break;
			}
			case 10000015:{
				try {
					BookInfo bookinfo=(BookInfo)msg.obj;
					if(bookinfo==null)
					{
						CustomToAst.ShowToast(ctx, "打开书籍参数错误，请重试");
						return;
					}
					//打开书籍的详情页面
					BookShelfTopRecom recom=new BookShelfTopRecom();
					recom.setRecomOp("bookpage");
					// For example, type 2 and id 57 give "booktype=2&bookid=57", handed to
					// CommandHelper as a "bookpage" op.
					recom.setOpPara("booktype="+bookinfo.getBookType().toString()+"&bookid="+bookinfo.getBookID().toString());
					helper.HandleOp(recom);
					
				} catch (Exception e) {
				
				}
				break;
			}
			}
		}

	};

	@Override
	public void InitData() {

	}

	@Override
	public void InitListener() {

		// Tapping the title bar closes the list.
		header.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				finish();
			}
		});

	}

	@Override
	public void InitUI() {
		header = (RelativeLayout) findViewById(R.id.header);
		if (hideheader) {
			header.setVisibility(View.GONE);
		}

		title = (TextView) findViewById(R.id.header_text);
		String pagetitel = LeDuUtil.GetParaValue(paras, "pagetitle", "书籍列表");
		title.setText(pagetitel);

		// The header can also be hidden by a "hideheader" key inside oppara, independently of the
		// boolean intent extra.
		String hideheaderpara = LeDuUtil.GetParaValue(paras, "hideheader", "false");
		Boolean bhideheader = LeDuUtil.getBoolValue(hideheaderpara, false);
		if (bhideheader) {
			header.setVisibility(View.GONE);
		}

		guidepages = (ViewPager) findViewById(R.id.guidePages);
		booktablist_rg = (RadioGroup) findViewById(R.id.booktablist_rg);

		viewPages = new ArrayList<View>();

		// Pages and buttons are added in the same order as tabs, so position i in viewPages, child
		// i of the RadioGroup and tabs.get(i) all refer to one tab.
		for (final TabBookListItem item : tabs) {

			PullToRefreshScrollView scrollview = (PullToRefreshScrollView) inflater.inflate(R.layout.part_sc_scrollview, null);
			ListView lv = (ListView) inflater.inflate(R.layout.part_sc_listview, null);
			scrollview.setPullLoadEnabled(true);
			//滚动容器加入listview
			scrollview.getRefreshableView().addView(lv);
			//加入page页面
			item.setScrollView(scrollview);

			RadioButton rb = (RadioButton) inflater.inflate(R.layout.part_sc_part_tabitem, null);
			rb.setOnCheckedChangeListener(tabonCheckedChangeListener);
			// The title doubles as the tag the check listener uses to find the tab's position.
			rb.setTag(item.getTitle());
			rb.setBackgroundResource(0);
			rb.setTextColor(Color.parseColor("#666666"));
			rb.setText(item.getTitle());
			item.setTabRadioButton(rb);
			scrollview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {

				@Override
				public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
											
					// Resetting to page 1 makes HandlePageData replace the rows, and the pull-down
					// flag makes LoadTabData skip the cache.
					item.setPageIndex(1);
					item.setIsPullDownRefresh(true);
					LoadTabData(item);	
	
			
				}

				@Override
				public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
					// The page index was already advanced after the last successful load, so this
					// requests the following page.
					item.setIsPullUpRefresh(true);
					LoadTabData(item);	
				}
			});
			viewPages.add(item.getScrollView());
			//加入头部tab按钮
			booktablist_rg.addView(item.getTabRadioButton());
		
		}
		
		//按钮按比例平分宽度
		for (int i = 0; i <  booktablist_rg.getChildCount(); i++) {
			if (! ( booktablist_rg.getChildAt(i) instanceof RadioButton)) {
				return;
			}

			RadioButton rd = (RadioButton) booktablist_rg.getChildAt(i);
			LinearLayout.LayoutParams radioparams = (LinearLayout.LayoutParams) rd.getLayoutParams();
			// Zero width with weight 1 splits the group's width evenly, so with four tabs each
			// button gets a quarter.
			LinearLayout.LayoutParams rdlpneww = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT,1);
			rd.setLayoutParams(rdlpneww);
		}

		guidepages.setAdapter(new GuidePagerAdapter());
		// Swiping checks the matching button, which runs the check listener and may start a load.
		guidepages.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				if (booktablist_rg.getChildAt(position) instanceof RadioButton) {
					((RadioButton) booktablist_rg.getChildAt(position)).setChecked(true);
				}
			}
		});

	}

	private CompoundButton.OnCheckedChangeListener tabonCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton button, boolean isChecked) {

			try {

				RadioButton rdbutton = (RadioButton) button;
				// The position is the last button whose tag equals this button's tag, ignoring
				// case; it stays 0 if none match, and the third button gives index 2.
				String tabtag = rdbutton.getTag() != null ? rdbutton.getTag().toString() : "";
				int index = 0;

				for (int i = 0; i < booktablist_rg.getChildCount(); i++) {

					if (!(booktablist_rg.getChildAt(i) instanceof RadioButton)) {
						return;
					}

					RadioButton rd = (RadioButton) booktablist_rg.getChildAt(i);

					index = ((rd.getTag() != null && (rd.getTag().toString().equalsIgnoreCase(tabtag))) ? i : index);

				}

				if (isChecked) {
					rdbutton.setTextColor(Color.parseColor("#ff6400"));
					rdbutton.setBackgroundResource(R.drawable.drawable_tab_style1);

					// Switching pages fires onPageSelected, which checks this already-checked
					// button again; that is no change, so the listener does not run a second time.
					guidepages.setCurrentItem(index);

					if (tabs.size() > index && tabs.get(index) != null) {

						final TabBookListItem item = tabs.get(index);

						// A tab whose page index is past 1 has rows already, so revisiting it
						// shows them without reloading.
						if (item.getPageIndex() == 1) {

							LoadTabData(item);

						}
					}

				} else {
					rdbutton.setBackgroundResource(0);
					rdbutton.setTextColor(Color.parseColor("#666666"));
				}

			} catch (Exception ex) {
				ex.printStackTrace();
			}

		}
	};

	/**
	 * Runs on the main thread for each LoadTabData result that is still current. It reads the
	 * templistitem and tempdata fields set just before the call for that result. Every path
	 * sends 20000001 to close the popup.
	 */
	private void HandlePageData() {

		if (templistitem != null) {
			TabBookListItem item = templistitem;
			List<BookInfo> data = tempdata;

			MyLog.e("watch3", "g");
			// Ends whichever refresh gesture started this load so the scroll view's indicator
			// closes.
			if(item.getIsPullDownRefresh())
			{
				item.getScrollView().onPullDownRefreshComplete();
				item.getScrollView().setLastUpdateTime();
			}
			if(item.getIsPullUpRefresh())
			{
				item.getScrollView().onPullUpRefreshComplete();
				item.getScrollView().setLastUpdateTime();
			}

			// A null result means the fetch failed; the flags are cleared and the page index is
			// kept.
			if (data == null) {
				
				item.setIsPullDownRefresh(false);
				item.setIsPullUpRefresh(false);
				
				callback.sendEmptyMessage(20000001);
				
				CustomToAst.ShowToast(ctx, "获取书籍列表失败，请稍后再试");
				
				// If no page has ever loaded, a failure leaves the screen empty, so the activity
				// finishes when backfinish is set.
				if (!hasload) {
					if (backfinish)
						this.finish();
				}

			} else if (data.size() == 0) {
				
				item.setIsPullDownRefresh(false);
				item.setIsPullUpRefresh(false);
				
				callback.sendEmptyMessage(20000001);
				
				CustomToAst.ShowToast(ctx, "没有更多的书籍了");
				
			} else {
				hasload = true;
				
				MyLog.e("watch3", "h");
				
				ListView lv = (ListView) item.getScrollView().findViewById(R.id.listview);
				if (lv.getAdapter() == null) {

					// The adapter is given the callback handler, through which it can send
					// messages to this activity.
					BookCommonListAdapter adapter = new BookCommonListAdapter(ctx, callback);
					adapter.SetBookList(data);
					lv.setAdapter(adapter);
				} else {
					ListAdapter adp = lv.getAdapter();
					if (adp instanceof IBookListAdapter) {
						IBookListAdapter adap = (IBookListAdapter) adp;
						List<BookInfo> olddata = adap.GetBookList();
						// A load of page 1 discards the rows already shown. Later pages append
						// to them.
						if(item.getPageIndex()==1)
						{
							olddata=new ArrayList<BookInfo>();
						}
						
						olddata.addAll(data);
						adap.SetBookList(olddata);
						((BaseAdapter) adap).notifyDataSetChanged();

					}
				}

				item.setIsPullDownRefresh(false);
				item.setIsPullUpRefresh(false);
				
				// After page 1 succeeds the index becomes 2, so the next pull-up requests
				// pageindex=2.
				item.setPageIndex(item.getPageIndex() + 1);
				
				MyLog.e("watch3", "i");

				callback.sendEmptyMessage(20000001);

			}
	
			
		} else {
			
			callback.sendEmptyMessage(20000001);
			
		}

	

	}
	
	//加载数据（优先当天缓存，否则远程获取）
	private void LoadTabData(final TabBookListItem item)
	{
		
		// Records the tab for HandlePageData. Each result sets it again before it is applied.
		templistitem = item;
		// Captured on the main thread so both the request and the staleness check use the page
		// number current when the load began.
		final int pageindex = item.getPageIndex();
		
		MyLog.e("watch3", "a");
		
		// The popup stays up until one of the 20000001 messages that every outcome sends.
		LoadingPopUp loadpop=new LoadingPopUp(ctx);
		loadpop.ShowPopupFromCenter(ctx);
		
		MyLog.e("watch3", "b");
		
		new Thread(new Runnable() {		
			@Override
			public void run() {
				
				MyLog.e("watch3", "c");
				
				List<BookInfo> data = null;
				String filename = "booktablist";
				// For example, oppara "a=1" on the "new" tab at page 2 gives
				// "a=1&tabtype=new&pageindex=2", which serves as both cache key and request
				// parameters.
				String para = oppara + "&tabtype=" + item.getTabType() + "&pageindex="+pageindex;
				IndexDataCache<List<BookInfo>> cache = new IndexDataCache<List<BookInfo>>(ctx, "indexdata");
				
				MyLog.e("watch3", "d");
				
				// Pull-down skips the cache so the user gets fresh data.
				if (!item.getIsPullDownRefresh()) {
					data = (List<BookInfo>) cache.GetCacheData(filename, para, LeDuUtil.CacheGetTypeEnum.UseTodayOnly);
				}
				
				MyLog.e("watch3", "e");
				
				if (data == null) {
					data = SCDataService.GetBookList(ctx, filename, para);
					
					// Only successful results are cached, so a failed page is fetched from the
					// network again next time.
					if (data != null) {
						cache.CacheIndexData(filename, para, data, true);
					}
				}
				
				MyLog.e("watch3", "f");
			
				// Applied on the main thread only if the tab still expects this page. A
				// superseded result just closes the popup.
				final List<BookInfo> result = data;
				callback.post(new Runnable() {
					@Override
					public void run() {
						// For example, if a pull-down resets the tab to page 1 while a page 3
						// fetch is running, the page 3 result is dropped.
						if (item.getPageIndex() != pageindex) {
							callback.sendEmptyMessage(20000001);
							return;
						}
						templistitem = item;
						tempdata = result;
						HandlePageData();
					}
				});
								
			
			}
		}).start();
		
		
	}
	
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_booktablist);
		ctx = this;
		// CommandHelper gets the same handler, so its messages arrive in handleMessage.
		helper = new CommandHelper(ctx, null, callback);

		if (this.getIntent() == null) {
			CustomToAst.ShowToast(ctx, "列表参数缺失，请重试");
			finish();
		} else {

			if (getIntent().hasExtra("oppara")) {
				oppara = getIntent().getStringExtra("oppara");

				paras = LeDuUtil.GetPara(oppara, "&");

				String hideendbookpara = LeDuUtil.GetParaValue(paras, "hideendbook", "false");
				hideendbook = LeDuUtil.getBoolValue(hideendbookpara, false);

			} else {
				CustomToAst.ShowToast(ctx, "列表参数缺失，请重试");
				finish();
			}
			if (this.getIntent().hasExtra("hideheader")) {
				hideheader = this.getIntent().getBooleanExtra("hideheader", false);
			}

			if (this.getIntent().hasExtra("backfinish")) {
				backfinish = this.getIntent().getBooleanExtra("backfinish", true);
			}
		}
		inflater = this.getLayoutInflater();

		indexdatahelper = new IndexDataHandleHelper();

		// The order of these tabs sets both the page order and the button order.
		tabs = new ArrayList<TabBookListItem>();
		TabBookListItem t1 = new TabBookListItem();
		t1.setTitle("推荐");
		t1.setTabType("buy");
		tabs.add(t1);

		TabBookListItem t2 = new TabBookListItem();
		t2.setTitle("最新");
		t2.setTabType("new");
		tabs.add(t2);

		TabBookListItem t3 = new TabBookListItem();
		t3.setTitle("点击");
		t3.setTabType("hot");
		tabs.add(t3);

		if (!hideendbook) {
			TabBookListItem t4 = new TabBookListItem();
			t4.setTitle("完本");
			t4.setTabType("end");
			tabs.add(t4);
		}

		InitUI();

		InitListener();

	}

	/**
	 * Pages are the prebuilt views in viewPages, added to the pager when instantiated and removed
	 * when destroyed, so each page's key object is its view.
	 */
	private class GuidePagerAdapter extends PagerAdapter {

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(viewPages.get(position));
		}

		@Override
		public int getCount() {
			return viewPages.size();
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(viewPages.get(position));
			return viewPages.get(position);
		}

		// 判断当前页面是否是我们需要加载的页
		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// With backfinish false, the back key never closes the list directly. A press more than
		// 2000 ms after the last recorded one only records the time. A press within 2000 ms shows
		// a toast and sets exitmode, and a further press within 2000 ms of that one calls
		// ShowExit.
		if (keyCode == KeyEvent.KEYCODE_BACK && !backfinish) {
			long currenttime = System.currentTimeMillis();
			if (currenttime - lastbacktime > 2000) {
				lastbacktime = System.currentTimeMillis();
				exitmode = false;
			} else {
				if (exitmode) {
					exitmode = false;
					if (helper != null)
						helper.ShowExit();
				} else {
					CustomToAst.ShowToast(ctx, "再次点击返回键退出");
					exitmode = true;
					lastbacktime = System.currentTimeMillis();
				}
			}
		} else {
			return super.onKeyDown(keyCode, event);
		}

		// Consumes the back key so the default finish does not run.
		return true;
	}

	/**
	 * 友盟统计
	 */
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * 友盟统计
	 */
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// Each resume logs a "booktablist" visit together with its parameters.
		LeDuUtil.ReportActivityLog(ctx, "booktablist", oppara);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {

		if (hasFocus && isload) {

			isload = false;

			if (booktablist_rg.getChildCount() > 0) {

				try {
					RadioButton rd = (RadioButton) booktablist_rg.getChildAt(0);
					// Checking the first button runs the check listener, which loads that tab's
					// first page if its page index is 1.
					rd.setChecked(true);
				} catch (Exception ex) {

				}
			}
		}

		super.onWindowFocusChanged(hasFocus);
	}

}
