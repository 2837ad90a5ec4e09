package com.dorvotra.widget.pullrefresh;

import android.content.Context;
import android.util.AttributeSet;

import com.dorvotra.widget.webview.ProgressBarWebView;

/**
 * 可下拉刷新的网页控件，可刷新的控件是带进度条的ProgressBarWebView
 */
public class PullToRefreshWebView extends PullToRefreshBase<ProgressBarWebView> {

	public PullToRefreshWebView(Context context) {
		super(context);
	}

	public PullToRefreshWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ProgressBarWebView createRefreshableView(Context context, AttributeSet attrs) {
		// The web view is created without attrs.
		return new ProgressBarWebView(context);
	}

	@Override
	protected boolean isReadyForPullUp() {
		ProgressBarWebView webView = getRefreshableView();
		// The content height is scaled by screen density to compare with pixel scroll values, e.g.
		// 1000 at density 2 gives 2000.
		float contentHeight = webView.getContentHeight() * getResources().getDisplayMetrics().density;
		// At the bottom when the scroll reaches content height minus view height.
		return webView.getScrollY() >= contentHeight - webView.getHeight();
	}
}
