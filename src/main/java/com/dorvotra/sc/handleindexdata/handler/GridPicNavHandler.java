/*
 * Turns a LinkListItem into a grid of picture links. It inflates a grid layout and attaches a
 * GridPicNavAdapter holding the item's links and the caller's Handler. Any other item type yields
 * null instead of a view, so callers must cope with a null return.
 */
package com.dorvotra.sc.handleindexdata.handler;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;

import com.melroro.R;
import com.dorvotra.adapter.sc.GridPicNavAdapter;
import com.dorvotra.base.CommandHelper;
import com.dorvotra.entity.sc.LinkListItem;
import com.dorvotra.interfaces.IHandleIndexData;
import com.dorvotra.interfaces.IIndexDataItem;
import com.dorvotra.utility.MyLog;

public class GridPicNavHandler implements IHandleIndexData{

	@Override
	public View HandleIndexData(Context context, CommandHelper helper,
			LayoutInflater inflater, IIndexDataItem data, Handler handler) {
		
		View view = null;

		// instanceof is false for null as well, so null data also returns null.
		if (data instanceof LinkListItem) {
			LinkListItem item = (LinkListItem) data;
			
			long starttime =  System.currentTimeMillis();
			view = inflater.inflate(R.layout.part_sc_part_gridpicnav, null);
			long endtime= System.currentTimeMillis() - starttime;
			MyLog.e("watch6", HandlerName()+":"+String.valueOf(endtime));
			
			GridView gridView = (GridView)view.findViewById(R.id.list);
			// The Handler is only passed through to the adapter; this method does not use it
			// itself.
			GridPicNavAdapter adapter =new GridPicNavAdapter(context, handler);
			adapter.SetLinkList(item.getTagLinks());
			gridView.setAdapter(adapter);
		}
		return view;
	}

	@Override
	public String HandlerName() {
		return "gridpicnav";
	}

}
