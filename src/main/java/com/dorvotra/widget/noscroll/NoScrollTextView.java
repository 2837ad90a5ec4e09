/*
 * A TextView that lets the normal measure pass run, then replaces the measured height. The new
 * height is the number of laid-out lines times the font's line height, plus compound padding. The
 * context must be an Activity and the parent a LinearLayout, or the casts in getMaxLineHeight
 * throw.
 */
package com.dorvotra.widget.noscroll;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.FloatMath;
import android.widget.LinearLayout;
import android.widget.TextView;

public class NoScrollTextView extends TextView {
	private Context ctx;

	public NoScrollTextView(Context context) {
		super(context);
		ctx = context;
	}

	public NoScrollTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		ctx = context;
	}

	/**获取最大高度
	 * */
	private float getMaxLineHeight(String pStr) {
		float width = ((Activity) ctx).getWindowManager().getDefaultDisplay()
				.getWidth();
		float padding = ((LinearLayout) this.getParent()).getPaddingLeft()
				+ ((LinearLayout) this.getParent()).getPaddingRight();
		float textSize = getPaint().measureText(pStr);
		// Rows come from the text layout built for the measured width, so line breaks and
		// word wrapping are counted.
		int rows = getLayout().getLineCount();
		// Ascent is negative, so descent minus ascent is the full line height. For example, 3 rows
		// with ascent −20 and descent 5 give 75.
		return rows
				* (getPaint().getFontMetrics().descent - getPaint()
						.getFontMetrics().ascent);
	}

	 @Override
	    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
	        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	        // The text layout is built during super.onMeasure; if it is still null, the default
	        // measurement stays.
	        if(getLayout() != null){
	            // Rounding up keeps a fractional line height from cutting off the bottom pixel
	            // row.
	            int height = (int) FloatMath.ceil(getMaxLineHeight(getText().toString()))
	                    + getCompoundPaddingTop() + getCompoundPaddingBottom();
	            setMeasuredDimension(getMeasuredWidth(), height);
	        }
	    }

}
