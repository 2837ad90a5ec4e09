/*
 * Shows a BookListItem as a titled grid of books. The title row carries the tag image, the tag
 * name and a "more" label that sends the item's more-op to CommandHelper.HandleOp. The grid is
 * backed by an ImageBookAdapter holding the item's books and the caller's Handler. Any other item
 * type, or null, returns null instead of a view.
 */
package com.dorvotra.sc.handleindexdata.handler;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melroro.R;
import com.dorvotra.adapter.sc.ImageBookAdapter;
import com.dorvotra.base.CommandHelper;
import com.dorvotra.entity.sc.BookListItem;
import com.dorvotra.interfaces.IHandleIndexData;
import com.dorvotra.interfaces.IIndexDataItem;
import com.dorvotra.utility.MyLog;
import com.dorvotra.utility.imageloader.ImageLoader;

public class ImageBookHandler implements IHandleIndexData{

	@Override
	public View HandleIndexData(final Context context, final CommandHelper helper,
			LayoutInflater inflater,  IIndexDataItem data, final Handler handler) {
		View view = null;

		if (data instanceof BookListItem) {
			final BookListItem item = (BookListItem) data;
			
			long starttime =  System.currentTimeMillis();
			view = inflater.inflate(R.layout.part_sc_imagebook, null);
			long endtime= System.currentTimeMillis() - starttime;
			MyLog.e("watch6", HandlerName()+":"+String.valueOf(endtime));
			
			
			ImageLoader imageLoader = new ImageLoader(context, true);
			
			LinearLayout title =(LinearLayout)view.findViewById(R.id.imagebook_top) ;
			ImageView topimg =(ImageView)view.findViewById(R.id.imagebook_topimg);
			TextView toptext =(TextView)view.findViewById(R.id.imagebook_toptext);
			TextView topmore = (TextView)view.findViewById(R.id.imagebook_topmore);
			
			// An empty image string skips loading and leaves the title image as inflated.
			if(!item.getTagImage().equalsIgnoreCase("")){
				imageLoader.loadImage(item.getTagImage(), topimg);
			}
			// An empty tag name hides the whole title row, including the image and more label set
			// around it; a non-empty name only fills the text.
			if(item.getTagName().equalsIgnoreCase("")){
				title.setVisibility(View.GONE);
			}else{
				toptext.setText(item.getTagName());
			}
			// With no more-op the label is removed from layout; otherwise its text and click
			// action both come from the same more-op.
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
			
			
			GridView bookList = (GridView) view.findViewById(R.id.booklist);
			// The adapter receives the caller's Handler and the book list; this method only binds
			// it to the grid.
			ImageBookAdapter bookadapter = new ImageBookAdapter(context, handler);
			bookadapter.SetBookList(item.getTagBooks());
			bookList.setAdapter(bookadapter);
		}
		return view;
	}

	@Override
	public String HandlerName() {
		return "imagebook";
	}

}
