/*
 * Builds a plain book list from a BookListItem. It has an optional header with a title, an image
 * and a "more" link, then all books in a ListView through BookCommonListAdapter, then an optional
 * footer button. Header and footer taps run ops through CommandHelper, and the adapter is handed
 * the callback Handler. Other item types, or an item with no books, return null.
 */
package com.dorvotra.sc.handleindexdata.handler;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.melroro.R;
import com.dorvotra.adapter.sc.BookCommonListAdapter;
import com.dorvotra.base.CommandHelper;
import com.dorvotra.entity.sc.BookListItem;
import com.dorvotra.interfaces.IHandleIndexData;
import com.dorvotra.interfaces.IIndexDataItem;
import com.dorvotra.utility.MyLog;
import com.dorvotra.utility.imageloader.ImageLoader;

//第二种样式书籍列表
public class BookListStyle2Handler implements IHandleIndexData{
	@Override
	public View HandleIndexData(final  Context context, final CommandHelper helper, LayoutInflater inflater, IIndexDataItem indexItem, Handler callback) {
		if(!(indexItem instanceof BookListItem))
		{
			return null;
		}
		final BookListItem	item	=	(BookListItem)indexItem;
		long	start	=	System.currentTimeMillis();
		View	view	=	inflater.inflate(R.layout.part_sc_part_commonlistview,null);
		long	end		=	System.currentTimeMillis();
		long	time	=	end-start;
		MyLog.e("watch6",HandlerName()+":"+String.valueOf(time));

		// One loader is used, for the header image only.
		ImageLoader 		il		=	new ImageLoader(context,true);
		LinearLayout titles		=	(LinearLayout) view.findViewById(R.id.sc_top);

		ImageView			topimg			=	(ImageView) view.findViewById(R.id.sc_topimg);
		TextView			toptext			=	(TextView) view.findViewById(R.id.sc_toptext);
		TextView			topmore			=	(TextView) view.findViewById(R.id.sc_topmore);

		// An empty tag name hides the whole header row, including its image and more link,
		// although the image is still loaded.
		if(!item.getTagName().equalsIgnoreCase(""))
		{
			toptext.setText(item.getTagName());
		}else{
			titles.setVisibility(View.GONE);
		}

		if(!item.getTagImage().equalsIgnoreCase(""))
		{
			il.loadImage(item.getTagImage(),topimg);

		}
		if(item.getMoreOP()!=null)
		{
			topmore.setText(item.getMoreOP().getRecomText());
			topmore.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v) {
					helper.HandleOp(item.getMoreOP());
				}
			});
		}else{
			topmore.setVisibility(View.GONE);
		}

		// Unlike style 1, every book, the first included, goes into one list.
		if(item.getTagBooks()!=null&&item.getTagBooks().size()>0){
			ListView						blist		=	(ListView) view.findViewById(R.id.listview);		//书籍列表ListView
			BookCommonListAdapter adapter3	=	new BookCommonListAdapter(context,callback);
			adapter3.SetBookList(item.getTagBooks());
			blist.setAdapter(adapter3);

			Button				footop		=	(Button) view.findViewById(R.id.sc_footop);			//底部跳转按钮
			// The footer button shows only when a foot-op exists and its text is not empty; both
			// other cases hide it.
			if(item.getFootOP()!=null){
				if(item.getFootOP().getRecomText().equalsIgnoreCase("")==false){
					footop.setVisibility(View.VISIBLE);
					footop.setText(item.getFootOP().getRecomText());
					footop.setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View arg0) {
							helper.HandleOp(item.getFootOP());
						}
					});
				}else{
					footop.setVisibility(View.GONE);
				}
			}else{
				footop.setVisibility(View.GONE);
			}
			return view;
		}
		return null;
	}


	@Override
	public String HandlerName() {
		return "bookliststyle2";
	}
}
