/*
 * Builds the announcement row for an index page. It inflates the announce layout and fills its
 * text from the first link of a LinkListItem. Tapping anywhere on the row runs that link's op
 * through the CommandHelper. An item with no links yields null, so the caller gets no view for it.
 */
package com.dorvotra.sc.handleindexdata.handler;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melroro.R;
import com.dorvotra.base.CommandHelper;
import com.dorvotra.entity.sc.LinkListItem;
import com.dorvotra.interfaces.IHandleIndexData;
import com.dorvotra.interfaces.IIndexDataItem;
import com.dorvotra.utility.MyLog;
import com.dorvotra.utility.imageloader.ImageLoader;

//公告
public class AnnounceHandler implements IHandleIndexData {
	@Override
	public View HandleIndexData(final Context context, final CommandHelper helper, LayoutInflater inflater, IIndexDataItem indexItem, Handler callback) {
		final LinkListItem items = (LinkListItem) indexItem;
		// The inflate time in milliseconds is logged under the handler name, the same timing
		// pattern the other handlers here use.
		long	start	=	System.currentTimeMillis();
		View	view	=	inflater.inflate(R.layout.part_sc_part_announce,null);
		long	end		=	System.currentTimeMillis();
		long	time	=	end - start;
		MyLog.e("watch6", HandlerName() + ":" + String.valueOf(time));
		// Only the first link is shown; any later links in the list are ignored.
		if (items.getTagLinks() != null && items.getTagLinks().size() > 0) {
			ImageView announceImg=(ImageView) view.findViewById(R.id.index_announce_img);
			TextView announceText=(TextView) view.findViewById(R.id.index_announce_text);
			announceText.setText(items.getTagLinks().get(0).getLinkText());
			if (!items.getTagImage().equalsIgnoreCase("")) {
				new ImageLoader(context,true).loadImage(items.getTagLinks().get(0).getLinkImage(), announceImg);
			}
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					helper.HandleOp(items.getTagLinks().get(0).getLinkOP());
				}
			});
			return view;
		}
		return null;
	}

	@Override
	public String HandlerName() {
		return "announce";
	}
}
