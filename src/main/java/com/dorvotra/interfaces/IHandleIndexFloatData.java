package com.dorvotra.interfaces;

import android.content.Context;
import android.widget.RelativeLayout;

/*
 * 处理Index浮动位置
 */
public interface IHandleIndexFloatData {

	/**
	 * Receives RelativeLayout params and returns them, so an implementation can position a
	 * floating element.
	 */
	public  RelativeLayout.LayoutParams setFloatLayoutParams(Context ctx,RelativeLayout.LayoutParams params);
	
}
