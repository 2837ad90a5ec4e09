/*
 * Renders a fixed four-slot block from a LinkListItem: a header with tag image, tag name and the
 * more-operation's text, then one featured link with image, title and intro, followed by three
 * text-only links. The slots are filled and made clickable only when the item carries exactly four
 * tag links, and each tap sends that link's operation to the CommandHelper. The inflated view is
 * returned in every case, so with any other link count the slots keep their layout defaults and
 * have no listeners.
 */
package com.dorvotra.sc.handleindexdata.handler;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melroro.R;
import com.dorvotra.base.CommandHelper;
import com.dorvotra.entity.sc.LinkListItem;
import com.dorvotra.interfaces.IHandleIndexData;
import com.dorvotra.interfaces.IIndexDataItem;
import com.dorvotra.utility.MyLog;
import com.dorvotra.utility.imageloader.ImageLoader;

public class PPZQHandler implements IHandleIndexData
{

	@Override
	public String HandlerName()
	{
		return "ppzq";
	}

	@Override
	public View HandleIndexData(Context ctx, final CommandHelper helper,
			LayoutInflater inflater, IIndexDataItem indexItem,Handler handler)
	{
		// The cast assumes only LinkListItem data reaches this handler; other item types fail
		// here.
		final LinkListItem item = (LinkListItem) indexItem;
		final ImageLoader imgloader = new ImageLoader(ctx, true);

		long time1=System.currentTimeMillis();
		View temp = inflater.inflate(R.layout.part_sc_part_ppzq, null);
		long time2=System.currentTimeMillis();
		long time3=time2-time1;
		MyLog.e("watch6",HandlerName()+":"+String.valueOf(time3));

		// 初始化top
		ImageView topimg = (ImageView) temp.findViewById(R.id.sc_topimg);
		TextView toptext = (TextView) temp.findViewById(R.id.sc_toptext);
		TextView topright = (TextView) temp.findViewById(R.id.sc_topmore);

		// An empty tag image string skips loading, leaving the header image as the layout defines
		// it.
		if (!item.getTagImage().equalsIgnoreCase(""))
		{
			imgloader.loadImage(item.getTagImage(), topimg);
		}

		toptext.setText(item.getTagName());

		if(item.getMoreOP()!=null)
		{
			topright.setText(item.getMoreOP().getRecomText());
		}
		else
		{
			topright.setVisibility(View.GONE);
		}

		// Exactly four, not at least four: three or five links both skip the whole block, which
		// keeps every get(0) to get(3) below inside the list.
		if (item.getTagLinks().size() == 4)
		{
			LinearLayout links1 = (LinearLayout) temp
					.findViewById(R.id.ppzq_1);
			ImageView link1img = (ImageView) temp
					.findViewById(R.id.ppzq_link_img);
			TextView link1text1 = (TextView) temp
					.findViewById(R.id.ppzq_link_text1);
			TextView link1text1intro = (TextView) temp
					.findViewById(R.id.ppzq_link_text1_intro);
			TextView link1text2 = (TextView) temp
					.findViewById(R.id.ppzq_link_text2);
			TextView link1text3 = (TextView) temp
					.findViewById(R.id.ppzq_link_text3);
			TextView link1text4 = (TextView) temp
					.findViewById(R.id.ppzq_link_text4);

			// link1
			if (!item.getTagLinks().get(0).getLinkImage().equalsIgnoreCase(""))
			{
				imgloader.loadImage(item.getTagLinks().get(0).getLinkImage(),
						link1img);
			}
			link1text1.setText(item.getTagLinks().get(0).getLinkText());
			link1text1intro.setText(item.getTagLinks().get(0).getLinkIntro());


			link1text2.setText(item.getTagLinks().get(1).getLinkText());

			link1text3.setText(item.getTagLinks().get(2).getLinkText());

			link1text4.setText(item.getTagLinks().get(3).getLinkText());

			// The first link is bound to its whole panel, ppzq_1, so a tap anywhere in that panel
			// runs link 0's operation; links 1 to 3 are bound only to their own text views.
			links1.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					helper.HandleOp(item.getTagLinks().get(0).getLinkOP());

				}
			});

			link1text2.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					helper.HandleOp(item.getTagLinks().get(1).getLinkOP());

				}
			});

			link1text3.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					helper.HandleOp(item.getTagLinks().get(2).getLinkOP());

				}
			});

			link1text4.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					helper.HandleOp(item.getTagLinks().get(3).getLinkOP());

				}
			});

		}

		return temp;
	}

}
