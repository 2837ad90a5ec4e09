/*
 * Builds a grid-and-feature book block from a BookListItem. It has a header, a grid of every book
 * but the last through ImageBookAdapter, and the last book shown as a featured entry with a name,
 * an info line and an HTML intro. Header taps run ops through CommandHelper. A tap on the featured
 * book sends a Message on the callback Handler, which is also handed to the grid adapter.
 */
package com.dorvotra.sc.handleindexdata.handler;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melroro.R;
import com.dorvotra.adapter.sc.ImageBookAdapter;
import com.dorvotra.base.CommandHelper;
import com.dorvotra.entity.BookInfo;
import com.dorvotra.entity.sc.BookListItem;
import com.dorvotra.interfaces.IHandleIndexData;
import com.dorvotra.interfaces.IIndexDataItem;
import com.dorvotra.utility.MyLog;
import com.dorvotra.utility.imageloader.ImageLoader;

import java.util.List;

//第三种样式的书籍列表
public class BookListStyle3Handler implements IHandleIndexData {

	@Override
	public View HandleIndexData(final Context context, final CommandHelper helper, LayoutInflater inflater, IIndexDataItem indexItem, final Handler callback) {
		long start=System.currentTimeMillis();	//开始时间
		View	view	=	inflater.inflate(R.layout.part_sc_booklist_style3,null);
		long end=System.currentTimeMillis(); //结束时间
		long time=end-start;
		MyLog.e("watch6",HandlerName()+":"+String.valueOf(time));

		ImageLoader il=new ImageLoader(context,true);
		// There is no type check before this cast, so callers must pass a BookListItem.
		final BookListItem	item=(BookListItem)indexItem;
		LinearLayout titles=(LinearLayout) view.findViewById(R.id.sc_top);

		ImageView			topimg			=	(ImageView) view.findViewById(R.id.sc_topimg);
		TextView			toptext			=	(TextView) view.findViewById(R.id.sc_toptext);
		TextView			topmore			=	(TextView) view.findViewById(R.id.sc_topmore);
		if(!item.getTagImage().equalsIgnoreCase(""))
		{
			il.loadImage(item.getTagImage(),topimg);
		}
		if(item.getTagName().equalsIgnoreCase("") == false) {
			toptext.setText(item.getTagName());
		}else{
			titles.setVisibility(View.GONE);
		}

		if(item.getMoreOP()!=null)
		{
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

		// At least four books are needed, otherwise null is returned even though the header was
		// already filled. With exactly four books, the grid gets the first three and the fourth is
		// featured.
		if(item.getTagBooks()==null||item.getTagBooks().size()<4)
		{
			return null;
		}
		// subList(0, size-1) leaves out the last book, which is taken next as the featured one.
		List<BookInfo> books =item.getTagBooks().subList(0, item.getTagBooks().size()-1);
		final	BookInfo oneBook=item.getTagBooks().get(item.getTagBooks().size()-1);

		GridView booklist=(GridView) view.findViewById(R.id.booklist);
		ImageBookAdapter adapter3 = new ImageBookAdapter(context,callback);
		adapter3.SetBookList(books);
		booklist.setAdapter(adapter3);

		LinearLayout onebook=(LinearLayout) view.findViewById(R.id.bookstyle3_onebook);
		TextView onebook_name		=	(TextView) view.findViewById(R.id.bookstyle3_onebook_name);
		TextView onebook_info		=	(TextView) view.findViewById(R.id.bookstyle3_onebook_info);
		TextView onebook_intro		=	(TextView) view.findViewById(R.id.bookstyle3_onebook_intro);
		onebook_name.setText(oneBook.getBookTitle());
		// The info line joins the writer, the class name and the end status with "/".
		onebook_info.setText(oneBook.getBookWriter()+"/"+oneBook.getClassName()+"/"+oneBook.getEndStatus());
		// The intro is parsed as HTML, so any markup in it is rendered rather than shown as text.
		onebook_intro.setText(Html.fromHtml(oneBook.getBookIntro()));
		onebook.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// This uses the same message code as the style-1 top book, with the featured
				// BookInfo as obj.
				Message msg = new Message();
				msg.what = 10000015;
				msg.obj = oneBook;
				callback.sendMessage(msg);
			}
		});

		return view;
	}

	@Override
	public String HandlerName() {
		return "bookliststyle3";
	}

}
