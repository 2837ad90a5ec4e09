/*
 * Shows a BookListItem as a titled grid of books, inflating the same part_sc_imagebook layout as
 * ImageBookHandler. The only difference is that the grid is backed by an ImageButtonBookAdapter.
 * The title row shows the tag image when its string is non-empty and the tag name. A "more" label
 * passes the item's more-op to CommandHelper.HandleOp. Data that is not a BookListItem, including
 * null, returns null.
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
import com.dorvotra.adapter.sc.ImageButtonBookAdapter;
import com.dorvotra.base.CommandHelper;
import com.dorvotra.entity.sc.BookListItem;
import com.dorvotra.interfaces.IHandleIndexData;
import com.dorvotra.interfaces.IIndexDataItem;
import com.dorvotra.utility.MyLog;
import com.dorvotra.utility.imageloader.ImageLoader;

public class ImageButtonBookHandler implements IHandleIndexData{

	@Override
	public View HandleIndexData(final Context context, final CommandHelper helper,
			LayoutInflater inflater, IIndexDataItem data,final Handler handler) {
		View view = null;

		if (data instanceof BookListItem) {
			final BookListItem item = (BookListItem) data;
			
			long starttime =  System.currentTimeMillis();
			view = inflater.inflate(R.layout.part_sc_imagebook, null);
			long endtime= System.currentTimeMillis() - starttime;
			MyLog.e("watch6", HandlerName()+":"+String.valueOf(endtime));
			
			// One loader per call, used only for the title image; the grid's images are left to
			// the adapter.
			ImageLoader imageLoader = new ImageLoader(context, true);
			
			LinearLayout title =(LinearLayout)view.findViewById(R.id.imagebook_top) ;
			ImageView topimg =(ImageView)view.findViewById(R.id.imagebook_topimg);
			TextView toptext =(TextView)view.findViewById(R.id.imagebook_toptext);
			TextView topmore = (TextView)view.findViewById(R.id.imagebook_topmore);
			
			// Both the tag image and the tag name must be non-null strings, since each is compared
			// against "".
			if(!item.getTagImage().equalsIgnoreCase("")){
				imageLoader.loadImage(item.getTagImage(), topimg);
			}
			// An empty name hides the entire title row, so the image and more label are not shown
			// even if they were set.
			if(item.getTagName().equalsIgnoreCase("")){
				title.setVisibility(View.GONE);
			}else{
				toptext.setText(item.getTagName());
			}
			// No more-op hides the label; otherwise it shows the op's recommend text and runs that
			// op when clicked.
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
			// The caller's Handler is handed to the adapter along with the book list; it is not
			// used elsewhere in this method.
			ImageButtonBookAdapter bookadapter = new ImageButtonBookAdapter(context, handler);
			bookadapter.SetBookList(item.getTagBooks());
			bookList.setAdapter(bookadapter);

			
		}
		return view;
	}

	@Override
	public String HandlerName() {
		return "imagebuttonbook";
	}

}
