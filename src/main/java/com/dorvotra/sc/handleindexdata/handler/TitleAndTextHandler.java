/*
 * Inflates a title-plus-body block, showing the item's tag name as the title (or hiding the title
 * panel when the name is empty) and the tag intro as HTML-formatted body text; the view is
 * returned in every case.
 */
package com.dorvotra.sc.handleindexdata.handler;

import android.content.Context;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melroro.R;
import com.dorvotra.base.CommandHelper;
import com.dorvotra.entity.sc.LinkListItem;
import com.dorvotra.interfaces.IHandleIndexData;
import com.dorvotra.interfaces.IIndexDataItem;
import com.dorvotra.utility.MyLog;

public class TitleAndTextHandler implements IHandleIndexData
{

	@Override
	public String HandlerName()
	{
		return "titleandtext";
	}

	@Override
	public View HandleIndexData(Context ctx, final CommandHelper helper,
			LayoutInflater inflater, IIndexDataItem indexItem,Handler handler)
	{
		LinkListItem item=(LinkListItem) indexItem;

		long time1=System.currentTimeMillis();
		View temp=inflater.inflate(R.layout.part_sc_part_titleandtext, null);
		long time2=System.currentTimeMillis();
		long time3= time2-time1;
		// Logs the inflate time in milliseconds under tag "watch6", prefixed with "titleandtext".
		MyLog.e("watch6",HandlerName()+":"+String.valueOf(time3));

		LinearLayout titlepanel=(LinearLayout) temp.findViewById(R.id.titlepanel);
		TextView title=(TextView) temp.findViewById(R.id.announce_title);
		TextView text=(TextView) temp.findViewById(R.id.announce_text);
		
		if(!item.getTagName().equalsIgnoreCase(""))
		{
			title.setText(item.getTagName());
		}
		else
		{
			titlepanel.setVisibility(View.GONE);
		}
		
		// The intro goes through Html.fromHtml, so tags in it become styled text; an empty intro
		// leaves the text view at its layout default.
		if(!item.getTagIntro().equalsIgnoreCase(""))
			text.setText(Html.fromHtml(item.getTagIntro()));
		
		return temp;
	}

}
