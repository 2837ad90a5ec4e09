/*
 * Builds a titled block of text links from a LinkListItem. It has a header with an image, a title
 * and an optional "more" link, then a GridView filled by TextLinkAdapter with the item's links.
 * Header taps run the more-op through CommandHelper, and the adapter is handed the callback
 * Handler. This handler always returns the view, whatever the links hold.
 */
package com.dorvotra.sc.handleindexdata.handler;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.melroro.R;
import com.dorvotra.adapter.sc.TextLinkAdapter;
import com.dorvotra.base.CommandHelper;
import com.dorvotra.entity.sc.LinkListItem;
import com.dorvotra.interfaces.IHandleIndexData;
import com.dorvotra.interfaces.IIndexDataItem;
import com.dorvotra.utility.MyLog;
import com.dorvotra.utility.imageloader.ImageLoader;

public class ColorTextLinkHandler implements IHandleIndexData{
	@Override
	public View HandleIndexData(final  Context context, final  CommandHelper helper, LayoutInflater inflater, IIndexDataItem indexItem, Handler callback) {
		// The loader is created before inflation and is used only for the header image.
		ImageLoader		il		=	new ImageLoader(context,true);
		final LinkListItem	item	=	(LinkListItem)indexItem;
		long			start	=	System.currentTimeMillis();
		View			view	=	inflater.inflate(R.layout.part_sc_part_textlink,null);
		long			end		=	System.currentTimeMillis();
		long			time	=	end-start;
		MyLog.e("watch6",HandlerName()+":"+String.valueOf(time));

		ImageView		topimg			=	(ImageView) view.findViewById(R.id.sc_topimg);
		TextView		toptext			=	(TextView) view.findViewById(R.id.sc_toptext);
		TextView		topmore			=	(TextView) view.findViewById(R.id.sc_topmore);

		// The header image loads only when a non-empty image value is set.
		if(!item.getTagImage().equalsIgnoreCase(""))
		{
			il.loadImage(item.getTagImage(),topimg);
		}
		toptext.setText(item.getTagName());
		if(item.getMoreOP()!=null)
		{
			topmore.setText(item.getMoreOP().getRecomText());
			topmore.setOnClickListener(new View.OnClickListener()
			{
				@Override public void onClick(View v) {
					helper.HandleOp(item.getMoreOP());
				}
			});
		}else{
			topmore.setVisibility(View.GONE);
		}
		// There is no null or size check on the links here, so how an empty or missing link list
		// is handled is left to TextLinkAdapter.
		GridView		list	=	(GridView) view.findViewById(R.id.list);
		TextLinkAdapter adapter =	new TextLinkAdapter(context,callback);
		adapter.SetLinkList(item.getTagLinks());
		list.setAdapter(adapter);
		return view;
	}

	@Override
	public String HandlerName() {
		// This name also tags the inflate-time log line written above.
		return "textlink";
	}
}
