/*
 * Sets a GridView's layout height to the summed height of its rows plus a caller-supplied extra,
 * so that a grid inside a scrolling container shows every row. With no adapter, nothing changes.
 */
package com.dorvotra.utility.uihelper;

import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;

public class GridViewHelper {
	
	/**
	 * 计算GridView的高度，解决ScrollView中的嵌套问题
	 * @param gridView
	 * @param columnCount
	 * @param marginHeight
	 */

	public static void setGridViewHeightBasedOnChildren(GridView gridView,Integer columnCount,Integer marginHeight) {
		ListAdapter listAdapter = gridView.getAdapter();
		if(listAdapter != null){
			int totalHeight = 0;
			// The loop runs once per row. For example, 7 items in 3 columns gives ceil(7/3)=3 rows
			// and measures items 0, 3 and 6. Each row's height is taken from its first item.
			for (int i = 0; i < Math.ceil(listAdapter.getCount()*1f / columnCount); i++) {
				View listItem = listAdapter.getView(i*columnCount, null, gridView);
				listItem.measure(0, 0);
				totalHeight += listItem.getMeasuredHeight();
			}
			
			ViewGroup.LayoutParams params = gridView.getLayoutParams();
			params.height = totalHeight + marginHeight;
		    // The cast requires the grid's layout params to support margins. The margins are set
		    // on the same object that is then reapplied.
		    ViewGroup.MarginLayoutParams mMarginLayoutParams = (ViewGroup.MarginLayoutParams)params;
			mMarginLayoutParams.setMargins(10, 10, 10, 10);//ViewGroup.LayoutParams 没有setMargins方法，所以只能用MarginLayoutParams 封装一下，才有这个方法
			gridView.setLayoutParams(params);
			
		}
	}
}
