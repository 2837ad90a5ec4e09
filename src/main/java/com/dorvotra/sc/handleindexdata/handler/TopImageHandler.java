/*
 * Chooses a top banner layout by link count: a non-LinkListItem or an item with null or no links
 * yields null, exactly one link shows a single tappable image, and two or more start a
 * SlideShowView. For the single image, the plus data can switch the image height to wrap its
 * content, and an empty image URL hides the image instead. Taps on the single image run the link's
 * operation through the CommandHelper.
 */
package com.dorvotra.sc.handleindexdata.handler;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.melroro.R;
import com.dorvotra.base.CommandHelper;
import com.dorvotra.entity.sc.LinkListItem;
import com.dorvotra.interfaces.IHandleIndexData;
import com.dorvotra.interfaces.IIndexDataItem;
import com.dorvotra.utility.LeDuUtil;
import com.dorvotra.utility.MyLog;
import com.dorvotra.utility.imageloader.ImageLoader;
import com.dorvotra.widget.imageflash.SlideShowView;

import java.util.HashMap;

public class TopImageHandler implements IHandleIndexData
{

	@Override
	public String HandlerName()
	{
		return "topimage";
	}

	@Override
	public View HandleIndexData(Context ctx, final CommandHelper helper,
			LayoutInflater inflater, IIndexDataItem indexItem,Handler handler)
	{
		long time1;
		long time2;
		long time3;
		
		View temp=null;
		
		if(indexItem instanceof LinkListItem)
		{
			final LinkListItem item=(LinkListItem) indexItem;
			if((item.getTagLinks()==null)||(item.getTagLinks().size()==0))
			{
				return temp;
			}
			
			ImageLoader imgloader=new ImageLoader(ctx, true);
			
			// The list holds at least one link here, because null and empty lists already returned
			// above.
			if(item.getTagLinks().size()==1)
			{			
				temp=inflater.inflate(
						R.layout.part_sc_part_toponeimage, null);
				
				ImageView imgone=(ImageView) temp.findViewById(R.id.sc_toponeimage_img);
				
				//处理autoheight 
				HashMap<String, String> params=LeDuUtil.GetPara(item.getTagPlusData(),"&");
				// The height switches to WRAP_CONTENT only when getBoolValue reads this string as
				// true; otherwise the layout's own height is kept.
				String autoheightstr=LeDuUtil.GetParaValue(params,"autoheight","false");
				if(LeDuUtil.getBoolValue(autoheightstr,false))
				{
					LinearLayout.LayoutParams imgonetempparams=(LinearLayout.LayoutParams) imgone.getLayoutParams();
					imgonetempparams.height=ViewGroup.LayoutParams.WRAP_CONTENT;
					imgone.setLayoutParams(imgonetempparams);
				}
				
				// With an empty image there is nothing to tap, so no click listener is attached
				// either.
				if(item.getTagLinks().get(0).getLinkImage().equalsIgnoreCase(""))
				{
					imgone.setVisibility(View.GONE);
				}
				else
				{
					imgloader.loadImage(item.getTagLinks().get(0).getLinkImage(), imgone);
					// The single link's op runs when the image is tapped.
					if(item.getTagLinks().get(0).getLinkOP()!=null)
					{
						imgone.setOnClickListener(new View.OnClickListener()
						{
							@Override
							public void onClick(View v)
							{
								helper.HandleOp(item.getTagLinks().get(0).getLinkOP());
							}
						});
					}
				}
			}
			else
			{
				// Only this branch logs inflate timing; the single-image branch is not timed.
				time1=System.currentTimeMillis();
				temp=inflater.inflate(
						R.layout.part_sc_part_slideshow, null);
				time2=System.currentTimeMillis();
				time3=time2-time1;
				MyLog.e("watch6",HandlerName()+":"+String.valueOf(time3));
				// This branch is reached only with two or more links, so startPlay below always
				// receives a non-empty list.
				SlideShowView spinner=(SlideShowView) temp.findViewById(R.id.imageflash);

				if(item.getTagLinks()!=null&&item.getTagLinks().size()>0)
				{
					spinner.startPlay(ctx,item.getTagLinks());
				}
				else
				{
					spinner.setVisibility(View.GONE);
				}
			}
		}
		
		return temp;
	}

}
