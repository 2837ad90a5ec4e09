package com.dorvotra.widget.pullrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * 可下拉刷新、上拉加载更多的ScrollView，内容由调用方加入getRefreshableView()
 */
public class PullToRefreshScrollView extends PullToRefreshBase<ScrollView> {

	public PullToRefreshScrollView(Context context) {
		super(context);
	}

	public PullToRefreshScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ScrollView createRefreshableView(Context context, AttributeSet attrs) {
		// Callers add their content to this ScrollView; only its first child is measured.
		return new ScrollView(context);
	}

	@Override
	protected boolean isReadyForPullUp() {
		ScrollView scrollView = getRefreshableView();
		// With no content, the view counts as at the bottom.
		View child = scrollView.getChildAt(0);
		if (child == null) {
			return true;
		}
		// E.g. child 2000 and view 800 need scrollY >= 1200. Content shorter than the view is
		// always ready.
		return scrollView.getScrollY() >= child.getHeight() - scrollView.getHeight();
	}
}
