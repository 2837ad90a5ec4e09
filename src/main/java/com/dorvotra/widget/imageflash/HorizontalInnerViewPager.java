package com.dorvotra.widget.imageflash;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 放在竖直滚动的控件(ScrollView、下拉刷新)里的ViewPager：横向拖动时不让外层控件拦截触摸，竖向拖动仍交给外层。
 */
public class HorizontalInnerViewPager extends ViewPager {

	private float downX;
	private float downY;

	public HorizontalInnerViewPager(Context context) {
		super(context);
	}

	public HorizontalInnerViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Runs in dispatchTouchEvent, before the parent can intercept moves that follow the down
		// event.
		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			// 先不让外层拦截，等判断出拖动方向再决定
			getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_MOVE:
			float dx = Math.abs(ev.getX() - downX);
			float dy = Math.abs(ev.getY() - downY);
			// Measured from the down point on every move, and ties count as horizontal. Once the
			// gesture is given to the parent, a later horizontal move does not take it back.
			if (dy > dx) {
				// 竖向拖动交给外层滚动
				getParent().requestDisallowInterceptTouchEvent(false);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Restores interception at the end of every gesture, so the next one starts fresh.
			getParent().requestDisallowInterceptTouchEvent(false);
			break;
		default:
			break;
		}
		return super.dispatchTouchEvent(ev);
	}
}
