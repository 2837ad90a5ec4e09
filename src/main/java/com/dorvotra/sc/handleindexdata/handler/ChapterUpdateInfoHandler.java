/*
 * Builds a chapter-update row from a LinkListItem, with its name in the count field and its intro
 * in the info field. When a more-op exists, tapping anywhere on the row runs it through
 * CommandHelper.
 */
package com.dorvotra.sc.handleindexdata.handler;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.melroro.R;
import com.dorvotra.base.CommandHelper;
import com.dorvotra.entity.sc.LinkListItem;
import com.dorvotra.interfaces.IHandleIndexData;
import com.dorvotra.interfaces.IIndexDataItem;
import com.dorvotra.utility.MyLog;

//更新信息
public class ChapterUpdateInfoHandler implements IHandleIndexData{
	@Override
	public View HandleIndexData(final Context context, final CommandHelper helper, LayoutInflater inflater, IIndexDataItem indexItem, Handler callback) {
		long	start	=	System.currentTimeMillis();
		View	view	=	inflater.inflate(R.layout.part_sc_part_chapterupdateinfo,null);
		long	end		=	System.currentTimeMillis();
		long	time	=	end-start;
		MyLog.e("watch6",HandlerName()+":"+String.valueOf(time));
		// The cast is unchecked, so the item must be a LinkListItem; this handler never returns
		// null.
		final LinkListItem	item		=	(LinkListItem) indexItem;
		TextView			topbuttom	=	(TextView) view.findViewById(R.id.chapterupdate_count);
		TextView			footbuttom	=	(TextView) view.findViewById(R.id.chapterupdate_info);

		topbuttom.setText(item.getTagName());
		footbuttom.setText(item.getTagIntro());
		// Without a more-op, the row gets no click listener at all.
		if(item.getMoreOP()!=null)
		{
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					helper.HandleOp(item.getMoreOP());
				}
			});
		}
		return view;
	}
	@Override
	public String HandlerName() {
		return "chapterupdateinfo";
	}
}
