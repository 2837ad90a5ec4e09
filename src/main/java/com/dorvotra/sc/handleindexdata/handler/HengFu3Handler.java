/*
 * Builds a banner from a LinkListItem with the hengfu3 layout, filling an icon, the tag intro and
 * an action label. An empty tag image string hides the icon rather than loading it. A missing
 * more-op hides the label. When a more-op exists, its text goes on the label and a click on the
 * whole banner passes it to CommandHelper.HandleOp.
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

public class HengFu3Handler implements IHandleIndexData{

	@Override
	public View HandleIndexData(Context context, final CommandHelper helper,
			LayoutInflater inflater, IIndexDataItem data, Handler handler) {
		
		long starttime =  System.currentTimeMillis();
		View view = inflater.inflate(R.layout.part_sc_part_hengfu3, null);
		long endtime= System.currentTimeMillis() - starttime;
		MyLog.e("watch6", HandlerName()+":"+String.valueOf(endtime));
		
		// The cast is unchecked, so any other IIndexDataItem type throws here before the view is
		// returned.
		final LinkListItem linkData = (LinkListItem)data;
		
		ImageView imageView =(ImageView) view.findViewById(R.id.hengfu_icon);
		TextView text =(TextView) view.findViewById(R.id.hengfu_text);
		TextView button =(TextView) view.findViewById(R.id.hengfu_btn);
		
		ImageLoader imageLoader = new ImageLoader(context, true);
		
		// Comparing against "" means a null tag image would throw, so the item must supply at
		// least an empty string.
		if(linkData.getTagImage().equalsIgnoreCase("")){
			imageView.setVisibility(View.GONE);
		}else{
			imageLoader.loadImage(linkData.getTagImage(), imageView);
		}
		
		text.setText(linkData.getTagIntro());
		
		if(linkData.getMoreOP()==null){
			button.setVisibility(View.GONE);
		}else{
			button.setText(linkData.getMoreOP().getRecomText());
			// The click target is the root view, not the label, so the whole banner area responds.
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					helper.HandleOp(linkData.getMoreOP());
				}
			});
		}

		return view;
	}

	@Override
	public String HandlerName() {
		return "hengfu3";
	}

}
