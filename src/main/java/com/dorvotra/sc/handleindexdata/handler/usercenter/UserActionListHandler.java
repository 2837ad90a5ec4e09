/*
 * Builds the view for a "useractionlist" index item: the item is cast to LinkListItem, the
 * part_user_actionlist layout is inflated, and the item's tag links are shown through a
 * UserActionListAdapter set on the layout's non-scrolling list.
 */
package com.dorvotra.sc.handleindexdata.handler.usercenter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;

import com.melroro.R;
import com.dorvotra.adapter.sc.UserActionListAdapter;
import com.dorvotra.base.CommandHelper;
import com.dorvotra.entity.sc.LinkListItem;
import com.dorvotra.interfaces.IHandleIndexData;
import com.dorvotra.interfaces.IIndexDataItem;
import com.dorvotra.widget.noscroll.NoScrollListView;

public class UserActionListHandler implements IHandleIndexData{

	@Override
	public View HandleIndexData(Context context, CommandHelper helper,
			LayoutInflater inflater, IIndexDataItem indexdata, Handler handler) {
		// The cast throws ClassCastException if the item passed in is not a LinkListItem.
		LinkListItem linklistitem=(LinkListItem)indexdata;
		View v=inflater.inflate(R.layout.part_user_actionlist, null);
		NoScrollListView listview=(NoScrollListView)v.findViewById(R.id.listview);
		// The caller's Handler goes to the adapter, so the list rows can post messages back to the
		// page that hosts them.
		UserActionListAdapter adapter=new UserActionListAdapter(context, handler);
		adapter.SetLinkList(linklistitem.getTagLinks());
		listview.setAdapter(adapter);
		return v;
	}

	@Override
	public String HandlerName() {
		return "useractionlist";
	}

}
