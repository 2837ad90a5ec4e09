/*
 * Renders a LinkListItem as a header row above a grid of text links. The header shows the tag
 * image, the tag name and a "more" label. That label sends the item's more-op to
 * CommandHelper.HandleOp. The grid is backed by a GridTextLinkAdatpter fed the item's links and
 * the caller's Handler. Input that is not a LinkListItem returns null.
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
import com.dorvotra.adapter.sc.GridTextLinkAdatpter;
import com.dorvotra.base.CommandHelper;
import com.dorvotra.entity.sc.LinkListItem;
import com.dorvotra.interfaces.IHandleIndexData;
import com.dorvotra.interfaces.IIndexDataItem;
import com.dorvotra.utility.MyLog;
import com.dorvotra.utility.imageloader.ImageLoader;

public class GridTextLinkHandler implements IHandleIndexData{

	@Override
	public View HandleIndexData(final Context context, final CommandHelper helper,
			LayoutInflater inflater, IIndexDataItem data, Handler handler) {
		View view = null;
		
		if(data instanceof LinkListItem){
			 ImageLoader imageLoader = new ImageLoader(context, true);
			final LinkListItem item = (LinkListItem)data;
			
			long starttime =  System.currentTimeMillis();
			view = inflater.inflate(R.layout.part_sc_part_gridtext, null);
			long endtime= System.currentTimeMillis() - starttime;
			MyLog.e("watch6", HandlerName()+":"+String.valueOf(endtime));
			
			ImageView topimg =(ImageView)view.findViewById(R.id.sc_topimg);
			TextView toptext =(TextView)view.findViewById(R.id.sc_toptext);
			TextView topmore =(TextView)view.findViewById(R.id.sc_topmore);
			
			// An empty image string skips loading and leaves the header image as inflated; it is
			// not hidden, and a null string would throw here.
			if(!item.getTagImage().equalsIgnoreCase("")){
				imageLoader.loadImage(item.getTagImage(), topimg);
			}
			toptext.setText(item.getTagName());
			
			// Without a more-op the label is removed from layout, so no empty clickable text
			// remains.
			if(item.getMoreOP()!=null){
				topmore.setText(item.getMoreOP().getRecomText());
				topmore.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						helper.HandleOp(item.getMoreOP());
					}
				});
			}else{
				topmore.setVisibility(View.GONE);
			}
			
			GridView gridView =(GridView)view.findViewById(R.id.list);
			 GridTextLinkAdatpter adatpter =new GridTextLinkAdatpter(context, handler);
			 adatpter.SetLinkList(item.getTagLinks());
			 gridView.setAdapter(adatpter);
			
		}
		
		
		return view;
	}

	@Override
	public String HandlerName() {
		// This name is also the prefix of the timing line logged above.
		return "girdtext";
	}

}
