/*
 * A ListView that measures itself to its full content height so it can sit inside a scrolling
 * parent. A static helper does the same job for any ListView by summing item heights and dividers
 * into its layout height.
 */
package com.dorvotra.widget.noscroll;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

// 穿透scrollView
public class NoScrollListView extends ListView {

    public NoScrollListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static void setListViewHeightBasedOnChildren(ListView listView) {
        // 获取ListView对应的Adapter
        ListAdapter listAdapter = listView.getAdapter();
        // Without an adapter, the layout params are left untouched.
        if (listAdapter == null) {
            return;
        }
        int totalHeight = 0;
        for (int i = 0; i < listAdapter.getCount(); i++) { // listAdapter.getCount()返回数据项的数目
            View listItem = listAdapter.getView(i, null, listView);
            // A spec of 0 means UNSPECIFIED in both directions, so each item reports its natural
            // size, not a size limited by the list's width.
            listItem.measure(0, 0); // 计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Three items of 100px with a 2px divider give 300 + 2 × 2 = 304px.
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        // listView.getDividerHeight()获取子项间分隔符占用的高度
        // params.height最后得到整个ListView完整显示需要的高度
        listView.setLayoutParams(params);
    }
    
    public Boolean isonmeasure = false;

    
    
    
	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		isonmeasure = false;
		super.onLayout(changed, left, top, right, bottom);
	}
    
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// As in the grid, the large AT_MOST bound lets the list take the height of all its items.
		int expandSpec = MeasureSpec.makeMeasureSpec((1 << 29) - 1, MeasureSpec.AT_MOST);
		isonmeasure = true;
		super.onMeasure(widthMeasureSpec, expandSpec);
	}

}
