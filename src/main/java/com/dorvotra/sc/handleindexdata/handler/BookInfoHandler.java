/*
 * Builds a book detail block with a cover, a title, a flag for some book types, a gray link list
 * and a row of colored tag labels. The data comes from a LinkListItem, and other item types return
 * null. The cover comes from the item's image and the flag from its plus-data. Links go to a
 * GrayTextAdapter, which is handed the callback Handler, and the tags are parsed from the intro
 * text.
 */
package com.dorvotra.sc.handleindexdata.handler;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.melroro.R;
import com.dorvotra.adapter.sc.GrayTextAdapter;
import com.dorvotra.base.CommandHelper;
import com.dorvotra.entity.sc.LinkListItem;
import com.dorvotra.interfaces.IHandleIndexData;
import com.dorvotra.interfaces.IIndexDataItem;
import com.dorvotra.utility.LeDuUtil;
import com.dorvotra.utility.MyLog;
import com.dorvotra.utility.imageloader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

//书籍信息：封面、名称、标签等
public class BookInfoHandler implements IHandleIndexData{
	@Override
	public View HandleIndexData(final  Context context, final  CommandHelper helper, LayoutInflater inflater, IIndexDataItem indexItem, Handler callback) {
		if (!(indexItem instanceof LinkListItem)) {
			return null;
		}
		LinkListItem item = (LinkListItem) indexItem;
		long	start	=	System.currentTimeMillis();
		View	view	=	inflater.inflate(R.layout.part_sc_part_bookinfo, null);
		long	end		=	System.currentTimeMillis();
		long	time	=	end - start;
		MyLog.e("watch6", HandlerName() + ":" + String.valueOf(time));
		ImageView icon = (ImageView) view.findViewById(R.id.bookinfo_img);
		// The flag setup is wrapped so that any exception while reading booktype still leaves the
		// rest of the view built; the flag starts hidden.
		try {
			ImageView flag = (ImageView) view.findViewById(R.id.bookinfo_flag);
			flag.setVisibility(View.GONE);
			// booktype defaults to 2 when it is absent from the "&"-split plus-data, so only an
			// explicit value of 2000 or more shows the flag.
			int booktype = LeDuUtil.GetParaValue(LeDuUtil.GetPara(item.getTagPlusData(), "&"), "booktype", Integer.valueOf(2));
			if (booktype >= 2000) {
				flag.setVisibility(View.VISIBLE);
				flag.setBackgroundResource(R.drawable.book_flag_dsf);
			}
		} catch (Exception e) {

		}

		TextView name = (TextView) view.findViewById(R.id.bookinfo_bookname);
		ListView list = (ListView) view.findViewById(R.id.listview);
		LinearLayout tags = (LinearLayout) view.findViewById(R.id.bookinfo_tags);
		if (!item.getTagImage().equalsIgnoreCase("")) {
			new ImageLoader(context, true).loadImage(item.getTagImage(), icon);
		}
		name.setText(item.getTagName());

		// When the item has no links, the list is left without an adapter.
		if (item.getTagLinks() != null && item.getTagLinks().size() > 0) {
			GrayTextAdapter adapter = new GrayTextAdapter(context,callback);
			adapter.SetLinkList(item.getTagLinks());
			list.setAdapter(adapter);
		}

		// The intro holds comma-separated tag names; for example, "A,B" gives two labels.
		if (!item.getTagIntro().equalsIgnoreCase("")) {
			String[] tagname = item.getTagIntro().split(",");
			List<TextView> tagNames = new ArrayList<TextView>();
			// i counts the labels added so far; it decides the left margin (every label but the
			// first gets one) and picks the background.
			Integer i = 0;
			Integer[]	tagBg	=	new Integer[]{R.drawable.drawable_btn_tag_4dd0e1,R.drawable.drawable_btn_tag_fb6545,R.drawable.drawable_btn_tag_ffc107};
			for (String string : tagname) {
				TextView tn = new TextView(context);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				// The three backgrounds are reordered by RandomSort on every pass and then indexed
				// by i. From the fourth label on, i is past the end of the array, so tagBg[0] of
				// the latest order is used.
				tagBg	=	LeDuUtil.RandomSort(tagBg);
				if (i > 0) {
					lp.leftMargin = LeDuUtil.Dp2Px(context, 5);
				}
				tn.setLayoutParams(lp);
				tn.setText(string);
				tn.setTextColor(Color.parseColor("#ffffff"));
				tn.setTextSize(12);
				tn.setPadding(LeDuUtil.Dp2Px(context, 10), LeDuUtil.Dp2Px(context, 2), LeDuUtil.Dp2Px(context, 2), LeDuUtil.Dp2Px(context, 10));
				tn.setGravity(Gravity.CENTER);

				Integer	resource	=	tagBg[0];
				if(i<tagBg.length)
					resource	=	tagBg[i];
				tn.setBackgroundResource(resource);

				tags.addView(tn);
				i++;
			}
		}
		return view;
	}

	@Override
	public String HandlerName() {
		return "bookinfo";
	}
}
