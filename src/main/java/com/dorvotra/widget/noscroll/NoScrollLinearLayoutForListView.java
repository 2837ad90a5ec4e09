/*
 * A vertical LinearLayout that stands in for a list by creating one child view per adapter item.
 * setAdapter stores the adapter and calls bindLinearLayout at once. That method builds every item
 * view, wraps each item except the last with a thin divider, and attaches a click handler that
 * forwards to the item click listener. The listener is read when a click happens, so it can be set
 * before or after the adapter.
 */
package com.dorvotra.widget.noscroll;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

public class NoScrollLinearLayoutForListView extends LinearLayout {

	private AdapterView.OnItemClickListener onItemClickListener;

	private BaseAdapter adapter;

	public NoScrollLinearLayoutForListView(Context context) {
		super(context);
		setOrientation(VERTICAL);
	}

	public NoScrollLinearLayoutForListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}


	public View addLine(View view){
		View lineView = new View(view.getContext());
		// Converts 0.5dp to whole pixels. At density 3.0 that is 1.5, which rounds to 2px; at
		// density 2.0 it is exactly 1px.
		int px = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0.5f, view.getResources().getDisplayMetrics()));
		LinearLayout.LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,px);
		lineView.setLayoutParams(lp);
		// The divider takes the item's getSolidColor, which is 0 (transparent) unless the item
		// view overrides it.
		lineView.setBackgroundColor(view.getSolidColor());
		LinearLayout lineLayout = new LinearLayout(view.getContext());
		lineLayout.setOrientation(LinearLayout.VERTICAL);
		lineLayout.addView(view);
		lineLayout.addView(lineView);
		return  lineLayout;
	}

	public void bindLinearLayout() {
		// The adapter must already be set; setAdapter assigns it before calling here.
		int count = adapter.getCount();
		for (int i = 0; i < count; ++i) {
			// A null convertView and parent mean every item gets a fresh view.
			View v = adapter.getView(i, null, null);
			// The last item gets no divider below it.
			if (i != count-1) {
                v = addLine(v);
            }
			final int position = i;
			v.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (onItemClickListener != null) {
						// No AdapterView exists here, so null is passed. For wrapped items, the
						// view passed is the wrapper that holds the item and its divider.
						onItemClickListener.onItemClick(null, view, position, adapter.getItemId(position));
					}
				}
			});
			addView(v, i);
		}
	}

	public BaseAdapter getAdpater() {
		return adapter;
	}

	 public AdapterView.OnItemClickListener getOnItemClickListener() {
	        return onItemClickListener;
	    }

	 public void setAdapter(BaseAdapter adapter) {
	        this.adapter = adapter;
	        bindLinearLayout();
	    }

	 public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
	        this.onItemClickListener = onItemClickListener;
	    }
	
	

}
