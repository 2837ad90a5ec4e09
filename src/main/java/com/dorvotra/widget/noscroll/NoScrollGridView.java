/*
 * A GridView that measures itself tall enough to show every row, so it can sit inside a scrolling
 * parent without scrolling on its own. onMeasure swaps the height spec for a very large AT_MOST
 * bound, and isonmeasure is true from a measure pass until the next layout.
 */
package com.dorvotra.widget.noscroll;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

import com.dorvotra.utility.MyLog;

// 穿透scrollView
public class NoScrollGridView extends GridView {
	

    public NoScrollGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


   
    /**
     * Set true in onMeasure and cleared in onLayout, so outside code can tell whether a measure
     * has run without a layout after it.
     */
    public Boolean isonmeasure = false;
	
	
	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		isonmeasure = false;
		super.onLayout(changed, left, top, right, bottom);
	}
    
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The huge AT_MOST bound lets GridView grow to the height of all its rows instead of the
		// height the parent offers.
		int expandSpec = MeasureSpec.makeMeasureSpec((1 << 29) - 1, MeasureSpec.AT_MOST);
		isonmeasure = true;
		MyLog.e("measure", "正在measure");
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
	

}
