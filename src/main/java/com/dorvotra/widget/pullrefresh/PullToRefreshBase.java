package com.dorvotra.widget.pullrefresh;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 下拉刷新、上拉加载更多的容器。竖排放置头部、可刷新的控件和底部；
 * 在控件顶部向下拉动时显示头部，松开超过头部高度即刷新；在控件底部向上拉动时显示底部，松开即加载更多。
 *
 * @param <T> 可刷新的控件
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	/**
	 * 刷新的监听器
	 */
	public interface OnRefreshListener<V extends View> {
		/** 下拉松手后刷新 */
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		/** 上拉松手后加载更多 */
		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	// 拉动距离与显示距离之比
	private static final float OFFSET_RADIO = 2.0f;
	// 头部/底部内容的高度(dp)
	private static final int LOADING_HEIGHT_DP = 60;

	/**
	 * PULL means shown but below loadingHeight. RELEASE means at least loadingHeight, and letting
	 * go triggers a refresh. REFRESHING lasts until the matching complete call.
	 */
	private static final int STATE_NONE = 0;
	private static final int STATE_PULL = 1;
	private static final int STATE_RELEASE = 2;
	private static final int STATE_REFRESHING = 3;

	private T refreshableView;
	private OnRefreshListener<T> refreshListener;

	private LinearLayout headerLayout;
	private TextView headerHint;
	private TextView headerTime;
	private ProgressBar headerProgress;

	private LinearLayout footerLayout;
	private TextView footerHint;
	private ProgressBar footerProgress;

	/**
	 * 60dp converted to pixels. Reaching this height switches PULL to RELEASE, and a refresh keeps
	 * this height.
	 */
	private int loadingHeight;
	private int touchSlop;
	/**
	 * Y of the last handled event. Pull deltas are measured from it.
	 */
	private float lastMotionY = -1;
	private boolean isHandledTouch = false;

	private boolean pullRefreshEnabled = true;
	/**
	 * Load more is off by default.
	 */
	private boolean pullLoadEnabled = false;

	private int pullDownState = STATE_NONE;
	private int pullUpState = STATE_NONE;

	public PullToRefreshBase(Context context) {
		super(context);
		init(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs) {
		setOrientation(LinearLayout.VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		loadingHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, LOADING_HEIGHT_DP,
				context.getResources().getDisplayMetrics());

		headerLayout = new LinearLayout(context);
		headerLayout.setOrientation(LinearLayout.VERTICAL);
		headerLayout.setGravity(Gravity.CENTER);
		headerProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		headerProgress.setVisibility(View.GONE);
		headerHint = createLabel(context, 14, "#666666");
		headerTime = createLabel(context, 12, "#999999");
		headerTime.setVisibility(View.GONE);
		headerLayout.addView(headerProgress);
		headerLayout.addView(headerHint);
		headerLayout.addView(headerTime);

		footerLayout = new LinearLayout(context);
		footerLayout.setOrientation(LinearLayout.HORIZONTAL);
		footerLayout.setGravity(Gravity.CENTER);
		footerProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		footerProgress.setVisibility(View.GONE);
		footerHint = createLabel(context, 14, "#666666");
		footerLayout.addView(footerProgress);
		footerLayout.addView(footerHint);

		// Called from the constructor, so a subclass's own fields are not yet initialised when it
		// runs.
		refreshableView = createRefreshableView(context, attrs);

		// Header and footer start at height 0 and are grown by changing their layout height. The
		// refreshable view takes the rest through weight 1.
		addView(headerLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
		addView(refreshableView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1.0f));
		addView(footerLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
	}

	private TextView createLabel(Context context, int sp, String color) {
		TextView tv = new TextView(context);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
		tv.setTextColor(Color.parseColor(color));
		tv.setGravity(Gravity.CENTER);
		return tv;
	}

	/**
	 * 创建可刷新的控件
	 */
	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/**
	 * 控件是否已经滚动到顶部，可以下拉刷新
	 */
	protected boolean isReadyForPullDown() {
		// Uses the view's own scroll offset. Subclasses whose content scrolls differently override
		// this.
		return refreshableView.getScrollY() == 0;
	}

	/**
	 * 控件是否已经滚动到底部，可以上拉加载
	 */
	protected abstract boolean isReadyForPullUp();

	public T getRefreshableView() {
		return refreshableView;
	}

	public void setOnRefreshListener(OnRefreshListener<T> refreshListener) {
		this.refreshListener = refreshListener;
	}

	protected OnRefreshListener<T> getOnRefreshListener() {
		return refreshListener;
	}

	public void setPullRefreshEnabled(boolean pullRefreshEnabled) {
		this.pullRefreshEnabled = pullRefreshEnabled;
	}

	public void setPullLoadEnabled(boolean pullLoadEnabled) {
		this.pullLoadEnabled = pullLoadEnabled;
		// 关闭时收起还在显示的底部
		if (!pullLoadEnabled && pullUpState != STATE_REFRESHING) {
			setFooterHeight(0);
			pullUpState = STATE_NONE;
		}
	}

	/**
	 * 下拉刷新完成，收起头部
	 */
	public void onPullDownRefreshComplete() {
		// Also collapses a header that was released below the threshold.
		pullDownState = STATE_NONE;
		headerProgress.setVisibility(View.GONE);
		setHeaderHeight(0);
	}

	/**
	 * 上拉加载完成，收起底部
	 */
	public void onPullUpRefreshComplete() {
		pullUpState = STATE_NONE;
		footerProgress.setVisibility(View.GONE);
		setFooterHeight(0);
	}

	/**
	 * 把头部显示的最后更新时间设为现在
	 */
	public void setLastUpdateTime() {
		// The locale is fixed so the time is formatted the same whatever the device locale.
		String time = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date());
		headerTime.setText("最后更新时间：" + time);
		headerTime.setVisibility(View.VISIBLE);
	}

	protected boolean isPullRefreshing() {
		return pullDownState == STATE_REFRESHING;
	}

	protected boolean isPullLoading() {
		return pullUpState == STATE_REFRESHING;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		int action = event.getAction() & MotionEvent.ACTION_MASK;
		// Returning false on down lets the child get the gesture. Interception starts only once a
		// move passes the slop at the top or bottom.
		if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
			isHandledTouch = false;
			return false;
		}
		if (action == MotionEvent.ACTION_DOWN) {
			lastMotionY = event.getY();
			isHandledTouch = false;
			return false;
		}
		if (action == MotionEvent.ACTION_MOVE && !isHandledTouch) {
			checkStartPull(event);
		}
		return isHandledTouch;
	}

	/**
	 * 拉动超过系统的最小滑动距离，且控件在顶部(底部)时，由本控件接管这次拉动
	 */
	private void checkStartPull(MotionEvent event) {
		float deltaY = event.getY() - lastMotionY;
		// If the slop is passed in a direction that cannot pull, lastMotionY stays at the down
		// point, and later moves are still measured from there.
		if (Math.abs(deltaY) > touchSlop) {
			if ((deltaY > 0 && canPullDown()) || (deltaY < 0 && canPullUp())) {
				isHandledTouch = true;
				// Reset here so the slop distance is not added to the pull.
				lastMotionY = event.getY();
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			// 子控件不处理按下时也要收到后面的拉动
			lastMotionY = event.getY();
			isHandledTouch = false;
			return true;
		case MotionEvent.ACTION_MOVE:
			if (!isHandledTouch) {
				checkStartPull(event);
				return true;
			}
			float deltaY = event.getY() - lastMotionY;
			lastMotionY = event.getY();
			// A pull in progress keeps its direction when the finger reverses, so dragging back
			// shrinks the header to 0 instead of opening the footer.
			if (pullDownState == STATE_PULL || pullDownState == STATE_RELEASE || (pullUpState == STATE_NONE && deltaY > 0 && canPullDown())) {
				// Example: a 100px finger move changes the height by 50px.
				pullHeader(deltaY / OFFSET_RADIO);
			} else if (pullUpState == STATE_PULL || pullUpState == STATE_RELEASE || (deltaY < 0 && canPullUp())) {
				pullFooter(-deltaY / OFFSET_RADIO);
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (isHandledTouch) {
				isHandledTouch = false;
				releaseTouch();
			}
			return true;
		default:
			return true;
		}
	}

	private boolean canPullDown() {
		return pullRefreshEnabled && !isPullRefreshing() && !isPullLoading() && isReadyForPullDown();
	}

	private boolean canPullUp() {
		return pullLoadEnabled && !isPullRefreshing() && !isPullLoading() && isReadyForPullUp();
	}

	private void pullHeader(float delta) {
		// Read back from the layout params, so the height builds up across moves and never drops
		// below 0.
		int height = Math.max(0, (int) (headerLayout.getLayoutParams().height + delta));
		setHeaderHeight(height);
		if (height == 0) {
			pullDownState = STATE_NONE;
			return;
		}
		pullDownState = height >= loadingHeight ? STATE_RELEASE : STATE_PULL;
		headerHint.setText(pullDownState == STATE_RELEASE ? "松开后刷新" : "下拉可以刷新");
	}

	private void pullFooter(float delta) {
		int height = Math.max(0, (int) (footerLayout.getLayoutParams().height + delta));
		setFooterHeight(height);
		if (height == 0) {
			pullUpState = STATE_NONE;
			return;
		}
		pullUpState = height >= loadingHeight ? STATE_RELEASE : STATE_PULL;
		footerHint.setText(pullUpState == STATE_RELEASE ? "松开后加载更多" : "上拉可以加载更多");
	}

	private void releaseTouch() {
		// Without a listener, a released pull just collapses.
		if (pullDownState == STATE_RELEASE && refreshListener != null) {
			startPullDownRefresh();
		} else if (pullDownState != STATE_NONE) {
			onPullDownRefreshComplete();
		}
		if (pullUpState == STATE_RELEASE && refreshListener != null) {
			startPullUpLoad();
		} else if (pullUpState != STATE_NONE) {
			onPullUpRefreshComplete();
		}
	}

	/**
	 * Can also be called from code, but it calls the listener directly, so a listener must be set
	 * first.
	 */
	public void startPullDownRefresh() {
		pullDownState = STATE_REFRESHING;
		setHeaderHeight(loadingHeight);
		headerHint.setText("正在刷新...");
		headerProgress.setVisibility(View.VISIBLE);
		refreshListener.onPullDownToRefresh(this);
	}

	private void startPullUpLoad() {
		pullUpState = STATE_REFRESHING;
		setFooterHeight(loadingHeight);
		footerHint.setText("正在加载...");
		footerProgress.setVisibility(View.VISIBLE);
		refreshListener.onPullUpToRefresh(this);
	}

	private void setHeaderHeight(int height) {
		ViewGroup.LayoutParams lp = headerLayout.getLayoutParams();
		// Skips setLayoutParams when the height is unchanged, avoiding a relayout on every move.
		if (lp.height != height) {
			lp.height = height;
			headerLayout.setLayoutParams(lp);
		}
	}

	private void setFooterHeight(int height) {
		ViewGroup.LayoutParams lp = footerLayout.getLayoutParams();
		if (lp.height != height) {
			lp.height = height;
			footerLayout.setLayoutParams(lp);
		}
	}
}
