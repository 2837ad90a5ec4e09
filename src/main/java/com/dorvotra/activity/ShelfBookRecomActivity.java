/*
 * Shows a paged list of recommended books with pull-to-refresh. On first window focus, InitData
 * shows a loading popup and fetches page recomcnt in an AsyncTask. On pull-up, onPostExecute
 * appends the new page to the adapter's list, then posts 10000012, whose handler sets up or
 * refreshes the adapter and ends the refresh state. Pulling down resets the page to 1, and pulling
 * up advances it. A 10000015 message stores the chosen book on the application, broadcasts the
 * bookshelf action and closes the page.
 */
package com.dorvotra.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.melroro.R;
import com.dorvotra.adapter.CommonBookListAdapter;
import com.dorvotra.base.CustumApplication;
import com.dorvotra.entity.BookInfo;
import com.dorvotra.interfaces.IActivityInterface;
import com.dorvotra.popup.LoadingPopUp;
import com.dorvotra.utility.LeDuUtil;
import com.dorvotra.webservice.BookDataService;
import com.dorvotra.widget.pullrefresh.PullToRefreshBase;
import com.dorvotra.widget.pullrefresh.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class ShelfBookRecomActivity extends Activity implements IActivityInterface {
	private boolean isload = true;
	private Context ctx;

	// 几个例子为上拉下拉刷新服务
	private Boolean ispulldownrefresh = false;
	private Boolean ispulluprefresh = false;

	// 标题栏
	private RelativeLayout header;

	// 数据源相关的部分
	private CommonBookListAdapter adapter;
	private PullToRefreshListView lv_booklist;
	private ListView listview;

	// 推荐页码
	private Integer recomcnt = 1;

	// 委托回调
	private Handler callback = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 获取从好书推荐过来的数据
			case 10000012:
				List<BookInfo> recombooks = (List<BookInfo>) msg.obj;
				listview.setDivider(new ColorDrawable(Color.parseColor("#E7E7E7"))); // set color
				listview.setDividerHeight(LeDuUtil.Dp2Px(ctx, 0.8f));

				// A null or empty page leaves the current list as it is, but the refresh state is
				// still cleared below.
				if (recombooks != null && recombooks.size() > 0) {
					if (adapter == null) {
						adapter = new CommonBookListAdapter(ctx, callback);
						adapter.SetBookList(recombooks);
						listview.setAdapter(adapter);
					} else {
						adapter.SetBookList(recombooks);
					}
					adapter.notifyDataSetChanged();
				}

				if (ispulldownrefresh) {
					lv_booklist.onPullDownRefreshComplete();
					// After a pull-down reload, more pages are assumed to be available again.
					lv_booklist.setHasMoreData(true);
				}

				if (ispulluprefresh) {
					lv_booklist.onPullUpRefreshComplete();
				}
				lv_booklist.setLastUpdateTime();
				LoadingPopUp.HidePopup();

				break;
			// 选中书籍，通知书架打开阅读
			case 10000015:
				BookInfo tag = (BookInfo) msg.obj;
				Intent mintent = new Intent("android.intent.action.bookshelf_selectbooktoread");
				mintent.putExtra("type", 10000014);
				((CustumApplication) ctx.getApplicationContext()).setToopenbookinfo(tag);
				sendBroadcast(mintent);
				finish();
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void InitData() {
		try {
			// Hides any popup still showing, builds one when no shared instance exists and anchors
			// it to the list.
			LoadingPopUp.HidePopup();
			if (LoadingPopUp.instance == null) {
				new LoadingPopUp(ctx);
			}
			LoadingPopUp.instance.ShowPopup(lv_booklist);

			new AsyncTask<Object, Object, List<BookInfo>>() {
				@Override
				protected List<BookInfo> doInBackground(Object... params) {
					List<BookInfo> list = BookDataService.getUserRecommendBookList(ctx, recomcnt.toString());
					return list;
				}

				@Override
				protected void onPostExecute(List<BookInfo> result) {
					super.onPostExecute(result);
					Message msg = new Message();
					msg.what = 10000012;
					// 需要做一轮的分页推荐
					if (ispulluprefresh && result != null && adapter != null) {
						List<BookInfo> tmp = adapter.GetBookList();
						tmp.addAll(result);
						result = tmp;
					}

					msg.obj = result;
					callback.sendMessage(msg);
				}
			}.execute();
		} catch (Exception ex) {

		}
	}

	@Override
	public void InitListener() {
		header.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// 设定刷新的监听器
		lv_booklist.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pulling down starts over from page 1 and clears the pull-up flag, so results
				// replace the list.
				recomcnt = 1;
				ispulldownrefresh = true;
				ispulluprefresh = false;
				InitData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pulling up requests the next page, for example page 3 after page 2, and the flag
				// makes results append.
				recomcnt++;
				ispulluprefresh = true;
				ispulldownrefresh = false;
				InitData();
			}
		});
		
	}

	@Override
	public void InitUI() {
		header = (RelativeLayout) findViewById(R.id.header);
		lv_booklist = (PullToRefreshListView) findViewById(R.id.booklist);

		// 显式的取得出来
		listview = lv_booklist.getRefreshableView();

		// 开始滚动加载
		lv_booklist.setScrollLoadEnabled(true);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_fromrecom);

		ctx = this;

		// 管理下全局性的
		CustumApplication app = (CustumApplication) getApplication();
		app.addActivity(this);

		InitUI();
		InitListener();
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// 调用数据
		super.onWindowFocusChanged(hasFocus);
		// isload makes only the first gain of focus trigger the initial load.
		if (hasFocus) {
			if (isload) {
				isload = false;
				InitData();
			}
		}
	}
}
