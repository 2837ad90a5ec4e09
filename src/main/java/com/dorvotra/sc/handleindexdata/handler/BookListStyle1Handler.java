/*
 * Builds the first book-list layout from a BookListItem. The layout has a header with an image, a
 * title and an optional "more" link, then a highlighted top book, a list of the remaining books,
 * and a footer that is either a button or an alternate block. Header and footer taps go to
 * CommandHelper.HandleOp, while the top-book tap is sent as a Message on the callback Handler.
 * Items of other types, or items with no books, return null.
 */
package com.dorvotra.sc.handleindexdata.handler;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melroro.R;
import com.dorvotra.adapter.sc.BookCommonListAdapter2;
import com.dorvotra.base.CommandHelper;
import com.dorvotra.entity.BookInfo;
import com.dorvotra.entity.sc.BookListItem;
import com.dorvotra.interfaces.IHandleIndexData;
import com.dorvotra.interfaces.IIndexDataItem;
import com.dorvotra.utility.MyLog;
import com.dorvotra.utility.imageloader.ImageLoader;

//第一种样式的书籍列表
public class BookListStyle1Handler implements IHandleIndexData{
	@Override
	public View HandleIndexData(final  Context context, final  CommandHelper helper, LayoutInflater inflater, IIndexDataItem indexItem, final Handler callback) {
		if(!(indexItem instanceof BookListItem))
		{
			return null;
		}

		final BookListItem	item			=	(BookListItem)indexItem;
		long				start			=	System.currentTimeMillis();	//开始时间
		View				view			=	inflater.inflate(R.layout.part_sc_part_style1,null);
		long				end				=	System.currentTimeMillis();	//结束时间
		long				time			=	end-start;
		MyLog.e("watch6",HandlerName()+":"+String.valueOf(time));
		// One ImageLoader serves both the header image and the top book's cover.
		ImageLoader 		il				=	new ImageLoader(context,true);

		ImageView			topimg			=	(ImageView) view.findViewById(R.id.sc_topimg);
		TextView			toptext			=	(TextView) view.findViewById(R.id.sc_toptext);
		TextView			topmore			=	(TextView) view.findViewById(R.id.sc_topmore);
		if(!item.getTagImage().equalsIgnoreCase(""))
		{
			il.loadImage(item.getTagImage(),topimg);
		}
		toptext.setText(item.getTagName());
		// Without a more-op, the header's more link is hidden.
		if(item.getMoreOP()!=null)
		{
			topmore.setText(item.getMoreOP().getRecomText());
			topmore.setOnClickListener(new View.OnClickListener()
			{
				@Override public void onClick(View v) {
					helper.HandleOp(item.getMoreOP());
				}
			});
		}else{
			topmore.setVisibility(View.GONE);
		}

		// The first book fills the top block, and the view is returned only from this branch.
		if(item.getTagBooks()!=null&&item.getTagBooks().size()>0){		//top的
			RelativeLayout	eb			=	(RelativeLayout) view.findViewById(R.id.topbook);
			ImageView		cimg		=	(ImageView) eb.findViewById(R.id.booklist_img);
			ImageView		cimg_flag	=	(ImageView) eb.findViewById(R.id.booklist_flag);
			TextView		cbname		=	(TextView) eb.findViewById(R.id.booklist_bookname);
			TextView		cbwriter	=	(TextView) eb.findViewById(R.id.booklist_bookwriter);
			TextView		cbview		=	(TextView) eb.findViewById(R.id.booklist_bookview);
			TextView		cbintro		=	(TextView) eb.findViewById(R.id.booklist_bookintro);

			final BookInfo	topbookinfo	=	item.getTagBooks().get(0);
			if(!topbookinfo.getBookImg().equalsIgnoreCase(""))
			{
				il.loadImage(topbookinfo.getBookImg(),cimg);
			}
			// The flag is hidden by default and shown only for a book type of 2000 or more.
			cimg_flag.setVisibility(View.GONE);
			if(topbookinfo.getBookType()>=2000){
				cimg_flag.setVisibility(View.VISIBLE);
				cimg_flag.setBackgroundResource(R.drawable.book_flag_dsf);
			}
			cbname.setText(topbookinfo.getBookTitle());
			// Concatenating with "" renders the writer value as a string before it is set.
			cbwriter.setText(""+topbookinfo.getBookWriter());
			cbview.setText(topbookinfo.getClassName());
			cbintro.setText(topbookinfo.getBookIntro());

			eb.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Tapping the top book sends message code 10000015 on the callback Handler,
					// with the BookInfo as obj; BookListStyle3Handler sends the same code for its
					// featured book.
					Message msg = new Message();
					msg.what = 10000015;
					msg.obj = topbookinfo;
					callback.sendMessage(msg);
				}
			});

			ListView	blist	=	(ListView) view.findViewById(R.id.booklist);		//书籍列表ListView
			// Books after the first go to BookCommonListAdapter2 through subList, which is a view
			// of the item's list rather than a copy. With a single book, the list gets no adapter.
			if (item.getTagBooks().size() > 1) {
				BookCommonListAdapter2	adapter2	=	new BookCommonListAdapter2(context,callback);
				adapter2.SetBookList(item.getTagBooks().subList(1, item.getTagBooks().size()));
				blist.setAdapter(adapter2);
			}

			LinearLayout		btnlist		=	(LinearLayout) view.findViewById(R.id.taglist);
			// The tag button row is always hidden in this style.
			btnlist.setVisibility(View.GONE);

			Button				footop		=	(Button) view.findViewById(R.id.sc_footop);			//底部跳转按钮
			LinearLayout		foot2		=	(LinearLayout) view.findViewById(R.id.sc_foot2);
			// A foot-op shows the button and hides foot2; without one, foot2 is shown instead.
			if(item.getFootOP()!=null){
				foot2.setVisibility(View.GONE);
				footop.setText(item.getFootOP().getRecomText());
				footop.setOnClickListener(new View.OnClickListener()
				{
					@Override public void onClick(View v) {
						helper.HandleOp(item.getFootOP());
					}
				});
			}else{
				footop.setVisibility(View.GONE);
				foot2.setVisibility(View.VISIBLE);
			}
			return view;
		}
		return null;
	}


	@Override
	public String HandlerName() {
		return "bookliststyle1";
	}
}
