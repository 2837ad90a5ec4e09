/*
 * Adds scroll-to-load-more to a ListView inside the pull-to-refresh base. createRefreshableView
 * builds the list and registers this object as its scroll listener. When scrolling settles with
 * the last row in view, onScrollStateChanged sets isScrollLoading and asks the refresh listener
 * for more. That flag drives the footer text and blocks new loads until onPullUpRefreshComplete
 * clears it. The footer is built once, on first enabling, and is then added or removed as the
 * setting changes.
 */
package com.dorvotra.widget.pullrefresh;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 可下拉刷新的ListView。打开滚动加载后，列表滚动到最后一行时自动加载更多，加载状态显示在列表的最后一行。
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> implements AbsListView.OnScrollListener {

	private ListView listView;
	private LinearLayout loadMoreFooter;
	private TextView loadMoreHint;
	private ProgressBar loadMoreProgress;
	private boolean scrollLoadEnabled = false;
	private boolean hasMoreData = true;
	/**
	 * Set only in onScrollStateChanged and cleared only in onPullUpRefreshComplete; while it is
	 * true, no further scroll load can start.
	 */
	private boolean isScrollLoading = false;

	public PullToRefreshListView(Context context) {
		super(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		listView = new ListView(context);
		listView.setOnScrollListener(this);
		return listView;
	}

	/**
	 * 打开或关闭滚动到底部自动加载更多
	 */
	public void setScrollLoadEnabled(boolean scrollLoadEnabled) {
		if (this.scrollLoadEnabled == scrollLoadEnabled) {
			return;
		}
		this.scrollLoadEnabled = scrollLoadEnabled;
		if (scrollLoadEnabled) {
			if (loadMoreFooter == null) {
				Context context = getContext();
				// 12dp of vertical padding converted to pixels, for example 24px on a screen of
				// density 2.
				int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, context.getResources().getDisplayMetrics());
				loadMoreFooter = new LinearLayout(context);
				loadMoreFooter.setOrientation(LinearLayout.HORIZONTAL);
				loadMoreFooter.setGravity(Gravity.CENTER);
				loadMoreFooter.setPadding(0, padding, 0, padding);
				loadMoreProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
				loadMoreProgress.setVisibility(View.GONE);
				loadMoreHint = new TextView(context);
				loadMoreHint.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
				loadMoreHint.setTextColor(Color.parseColor("#666666"));
				loadMoreFooter.addView(loadMoreProgress);
				loadMoreFooter.addView(loadMoreHint);
			}
			// The footer is added as not selectable, so the row takes no item clicks. The update
			// right after fills in the text, which a newly built footer does not yet have.
			listView.addFooterView(loadMoreFooter, null, false);
			updateLoadMoreFooter();
		} else if (loadMoreFooter != null) {
			listView.removeFooterView(loadMoreFooter);
		}
	}

	/**
	 * 设置是否还有更多的数据可以加载
	 */
	public void setHasMoreData(boolean hasMoreData) {
		this.hasMoreData = hasMoreData;
		updateLoadMoreFooter();
	}

	@Override
	public void onPullUpRefreshComplete() {
		super.onPullUpRefreshComplete();
		// A scroll-triggered load ends only here, so a listener handling onPullUpToRefresh must
		// call this. Otherwise isScrollLoading stays true and blocks every later scroll or pull
		// load.
		isScrollLoading = false;
		updateLoadMoreFooter();
	}

	/**
	 * 滚动触发的加载进行中也算正在加载，这时不再接受上拉加载
	 */
	@Override
	protected boolean isPullLoading() {
		return super.isPullLoading() || isScrollLoading;
	}

	/**
	 * Does nothing before the footer exists. A value passed to setHasMoreData earlier is still
	 * kept and shows once the footer is added.
	 */
	private void updateLoadMoreFooter() {
		if (loadMoreFooter == null) {
			return;
		}
		if (isScrollLoading) {
			loadMoreProgress.setVisibility(View.VISIBLE);
			loadMoreHint.setText("正在加载...");
		} else {
			loadMoreProgress.setVisibility(View.GONE);
			loadMoreHint.setText(hasMoreData ? "上拉加载更多" : "没有更多数据了");
		}
	}

	@Override
	protected boolean isReadyForPullDown() {
		Adapter adapter = listView.getAdapter();
		if (adapter == null || adapter.isEmpty() || listView.getChildCount() == 0) {
			return true;
		}
		// At the top only when adapter row 0 is shown and its top edge has not moved above the
		// list's top padding.
		return listView.getFirstVisiblePosition() == 0 && listView.getChildAt(0).getTop() >= listView.getPaddingTop();
	}

	@Override
	protected boolean isReadyForPullUp() {
		Adapter adapter = listView.getAdapter();
		if (adapter == null || adapter.isEmpty() || listView.getChildCount() == 0) {
			return true;
		}
		// Once the footer is added, the adapter ListView returns also counts the footer row. So
		// the last position is the footer, and pull-up waits until that row shows.
		int lastItemPosition = adapter.getCount() - 1;
		if (listView.getLastVisiblePosition() < lastItemPosition) {
			return false;
		}
		View lastVisibleChild = listView.getChildAt(listView.getChildCount() - 1);
		// Ready only when the last child's bottom sits inside the bottom padding, meaning the last
		// row is fully in view.
		return lastVisibleChild != null && lastVisibleChild.getBottom() <= listView.getHeight() - listView.getPaddingBottom();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Starts a load on idle or fling when loading is enabled, more data remains, nothing else
		// loads and the last position shows. For example, 10 rows plus the footer give a count of
		// 11, so a last visible position of 10 qualifies.
		if (scrollLoadEnabled && hasMoreData && !isPullLoading() && !isPullRefreshing()
				&& (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE || scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING)
				&& listView.getAdapter() != null && !listView.getAdapter().isEmpty()
				&& listView.getLastVisiblePosition() >= listView.getAdapter().getCount() - 1) {
			OnRefreshListener<ListView> listener = getOnRefreshListener();
			if (listener != null) {
				// The flag and footer are set before the listener runs, so a completion call made
				// inside it is not overwritten afterwards.
				isScrollLoading = true;
				updateLoadMoreFooter();
				listener.onPullUpToRefresh(this);
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
