/*
 * Builds an image preview strip from a LinkListItem's tag links, sizes it to a 16:9 box across the
 * screen width minus 20 dp, and starts the SlideShowView with those links. Items of another type,
 * or items with null or empty links, yield null.
 */
package com.dorvotra.sc.handleindexdata.handler;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.melroro.R;
import com.dorvotra.base.CommandHelper;
import com.dorvotra.entity.sc.LinkListItem;
import com.dorvotra.interfaces.IHandleIndexData;
import com.dorvotra.interfaces.IIndexDataItem;
import com.dorvotra.utility.LeDuUtil;
import com.dorvotra.utility.imageloader.ImageLoader;
import com.dorvotra.widget.imageflash.SlideShowView;

public class PicPreviewHandler implements IHandleIndexData
{

	@Override
	public String HandlerName()
	{
		return "picpreview";
	}

	@Override
	public View HandleIndexData(Context ctx, final CommandHelper helper,
			LayoutInflater inflater, IIndexDataItem indexItem,Handler handler)
	{
		View temp=null;
		
		// Unlike handlers that cast directly, a non-LinkListItem here simply falls through and
		// returns the null temp.
		if(indexItem instanceof LinkListItem)
		{
			LinkListItem item=(LinkListItem) indexItem;
			if((item.getTagLinks()==null)||(item.getTagLinks().size()==0))
			{
				return temp;
			}
			
			ImageLoader imgloader=new ImageLoader(ctx, true);
			temp=inflater.inflate(
					R.layout.part_sc_part_picpreview, null);
			
			SlideShowView gallery=(SlideShowView) temp.findViewById(R.id.imageflash);

			// 计算高度，固定整体大图16:9结构，屏幕宽度
			 int displayWidth = ((Activity) ctx).getWindowManager()
						.getDefaultDisplay().getWidth();
			 Integer displayHeight;

			// For example, on a 1080 px wide screen where 20 dp is 60 px, the result is (1080 -
			// 60) * 9 / 16 = 573 px after integer truncation.
			displayHeight = (displayWidth - LeDuUtil.Dp2Px(ctx,20)) * 9 / 16;
			// The cast assumes the gallery's parent in the layout file is a LinearLayout.
			LinearLayout.LayoutParams temp2=(LinearLayout.LayoutParams) gallery.getLayoutParams();
			
			temp2.height=displayHeight;
			gallery.setLayoutParams(temp2);

			if(item.getTagLinks()!=null&&item.getTagLinks().size()>0)
			{
				gallery.startshow(ctx,item.getTagLinks());
			}
			else
			{
				gallery.setVisibility(View.GONE);
			}
		}
		
		return temp;
	}

}
