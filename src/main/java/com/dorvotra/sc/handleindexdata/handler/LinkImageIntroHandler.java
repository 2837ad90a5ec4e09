/*
 * Builds a titled list block from a LinkListItem: it inflates a shared list layout, fills an
 * optional header from the item's tag name, tag image and more-operation, then binds the item's
 * tag links to a LinkImageIntroAdapter inside the list. Header taps go back through the
 * CommandHelper, while the adapter receives the Handler passed in. When the item has no links the
 * method returns null, and the header it already filled is dropped with the inflated view.
 */
package com.dorvotra.sc.handleindexdata.handler;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.melroro.R;
import com.dorvotra.adapter.sc.LinkImageIntroAdapter;
import com.dorvotra.base.CommandHelper;
import com.dorvotra.entity.sc.LinkListItem;
import com.dorvotra.interfaces.IHandleIndexData;
import com.dorvotra.interfaces.IIndexDataItem;
import com.dorvotra.utility.MyLog;
import com.dorvotra.utility.imageloader.ImageLoader;
import com.dorvotra.widget.noscroll.NoScrollListView;

public class LinkImageIntroHandler implements IHandleIndexData
{

	@Override
	public String HandlerName()
	{
		return "linkimageintro";
	}

	@Override
	public View HandleIndexData(Context ctx, final CommandHelper helper,
			LayoutInflater inflater, IIndexDataItem indexItem,Handler handler)
	{
		// The cast assumes only LinkListItem data is routed to this handler; any other
		// IIndexDataItem fails here with a ClassCastException.
		final LinkListItem item = (LinkListItem) indexItem;

		long time1=System.currentTimeMillis();
		View temp = inflater.inflate(R.layout.part_sc_part_commonlistview,null);
		long time2=System.currentTimeMillis();
		long time3=time2-time1;
		// Logs the inflate time in milliseconds under tag "watch6", prefixed with "linkimageintro"
		// and a colon.
		MyLog.e("watch6",HandlerName()+":"+String.valueOf(time3));
		final ImageLoader imgloader = new ImageLoader(ctx, true);

		// 初始化top
		LinearLayout toplayout = (LinearLayout) temp.findViewById(R.id.sc_top);
		ImageView topimg = (ImageView) temp.findViewById(R.id.sc_topimg);
		TextView toptext = (TextView) temp.findViewById(R.id.sc_toptext);
		TextView topright = (TextView) temp.findViewById(R.id.sc_topmore);

		if(!item.getTagName().equalsIgnoreCase(""))
		{
			toptext.setText(item.getTagName());
		}
		else
		{
			// An empty tag name hides the whole header row, so the tag image and the more text
			// below are hidden with it.
			toplayout.setVisibility(View.GONE);
		}

		if (!item.getTagImage().equalsIgnoreCase(""))
		{
			imgloader.loadImage(item.getTagImage(), topimg);
		}

		if(item.getMoreOP()!=null)
		{
			topright.setText(item.getMoreOP().getRecomText());
			topright.setOnClickListener(new View.OnClickListener()
			{
				@Override public void onClick(View v) {
					// The item is read at tap time, so the operation handed to the helper is
					// whatever getMoreOP returns at that moment.
					helper.HandleOp(item.getMoreOP());
				}
			});
		}
		else
		{
			topright.setVisibility(View.GONE);
		}

		if(item.getTagLinks()!=null&&item.getTagLinks().size()>0)
		{
			ListView listview=(ListView) temp.findViewById(R.id.listview);
			LinkImageIntroAdapter adapter=new LinkImageIntroAdapter(ctx,handler);
			adapter.SetLinkList(item.getTagLinks());
			listview.setAdapter(adapter);
			// Called after setAdapter so the rows it works from come from the adapter just
			// attached.
			NoScrollListView.setListViewHeightBasedOnChildren(listview);
			return temp;
		}
		else
		{
			return null;
		}
	}

}
