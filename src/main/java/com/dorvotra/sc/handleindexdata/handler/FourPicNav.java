/*
 * Fills a four-slot navigation strip from up to four links of a LinkListItem, in list order. Each
 * filled slot gets the link's text, its image when the image string is non-empty, and a click
 * listener that passes the link's op to CommandHelper.HandleOp. Slots past the list size keep
 * their inflated defaults and get no listener. A null item or an empty link list hides the whole
 * view instead.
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
import com.dorvotra.entity.sc.LinkInfo;
import com.dorvotra.entity.sc.LinkListItem;
import com.dorvotra.interfaces.IHandleIndexData;
import com.dorvotra.interfaces.IIndexDataItem;
import com.dorvotra.utility.MyLog;
import com.dorvotra.utility.imageloader.ImageLoader;

public class FourPicNav implements IHandleIndexData{

	@Override
	public View HandleIndexData(final  Context context,final CommandHelper helper,
			LayoutInflater inflater, IIndexDataItem data, Handler handler) {
		// The cast runs before the null check below, so null data still reaches that check, while
		// any other item type throws here.
		final LinkListItem linkData = (LinkListItem)data;
		// One loader is created per call and shared by all four slots.
		ImageLoader imageLoader =  new ImageLoader(context, true);
		
		long starttime =  System.currentTimeMillis();
		View view = inflater.inflate(R.layout.part_sc_part_topnav, null);
		long endtime= System.currentTimeMillis() - starttime;
		MyLog.e("watch6", HandlerName()+":"+String.valueOf(endtime));
		
		// Only the size is tested, so a non-null item must return a non-null link list.
		if(linkData!=null && linkData.getTagLinks().size()>0){
			
			LinearLayout layout1 =(LinearLayout)view.findViewById(R.id.topnav_1);
			ImageView img1 = (ImageView)view.findViewById(R.id.topnav_1_img);
			TextView text1 = (TextView)view.findViewById(R.id.topnav_1_text);
			LinearLayout layout2 =(LinearLayout)view.findViewById(R.id.topnav_2);
			ImageView img2 = (ImageView)view.findViewById(R.id.topnav_2_img);
			TextView text2 = (TextView)view.findViewById(R.id.topnav_2_text);
			LinearLayout layout3 =(LinearLayout)view.findViewById(R.id.topnav_3);
			ImageView img3 = (ImageView)view.findViewById(R.id.topnav_3_img);
			TextView text3 = (TextView)view.findViewById(R.id.topnav_3_text);
			LinearLayout layout4 =(LinearLayout)view.findViewById(R.id.topnav_4);
			ImageView img4 = (ImageView)view.findViewById(R.id.topnav_4_img);
			TextView text4 = (TextView)view.findViewById(R.id.topnav_4_text);
			
			
			// The size tests are cumulative. With three links, slots 1 to 3 are filled and slot 4
			// stays as inflated. Links after the fourth are never shown.
			if(linkData.getTagLinks().size()>=1){
				text1.setText(((LinkInfo)linkData.getTagLinks().get(0)).getLinkText());
				if(!((LinkInfo)linkData.getTagLinks().get(0)).getLinkImage().equalsIgnoreCase("")){
					imageLoader.loadImage(((LinkInfo)linkData.getTagLinks().get(0)).getLinkImage(), img1);
				}
				// The listener looks up index 0 again when clicked, instead of keeping the
				// LinkInfo read here.
				layout1.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						helper.HandleOp(((LinkInfo)linkData.getTagLinks().get(0)).getLinkOP());
					}
				});
			}
			
			if(linkData.getTagLinks().size()>=2){
				text2.setText(((LinkInfo)linkData.getTagLinks().get(1)).getLinkText());
				if(!((LinkInfo)linkData.getTagLinks().get(1)).getLinkImage().equalsIgnoreCase("")){
					imageLoader.loadImage(((LinkInfo)linkData.getTagLinks().get(1)).getLinkImage(), img2);
				}
				layout2.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						helper.HandleOp(((LinkInfo)linkData.getTagLinks().get(1)).getLinkOP());
					}
				});
			}
			
			if(linkData.getTagLinks().size()>=3){
				text3.setText(((LinkInfo)linkData.getTagLinks().get(2)).getLinkText());
				if(!((LinkInfo)linkData.getTagLinks().get(2)).getLinkImage().equalsIgnoreCase("")){
					imageLoader.loadImage(((LinkInfo)linkData.getTagLinks().get(2)).getLinkImage(), img3);
				}
				layout3.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						helper.HandleOp(((LinkInfo)linkData.getTagLinks().get(2)).getLinkOP());
					}
				});
			}
			
			
			if(linkData.getTagLinks().size()>=4){
				text4.setText(((LinkInfo)linkData.getTagLinks().get(3)).getLinkText());
				if(!((LinkInfo)linkData.getTagLinks().get(3)).getLinkImage().equalsIgnoreCase("")){
					imageLoader.loadImage(((LinkInfo)linkData.getTagLinks().get(3)).getLinkImage(), img4);
				}
				layout4.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						helper.HandleOp(((LinkInfo)linkData.getTagLinks().get(3)).getLinkOP());
					}
				});
			}
			
			
			
			
		}else{
			// GONE rather than INVISIBLE, so an empty strip takes no space in its parent.
			view.setVisibility(View.GONE);
		}
		
		return view;
	}

	@Override
	public String HandlerName() {
		return "4picnav";
	}

}
