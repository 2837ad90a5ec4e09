/*
 * Shows BookInfo items as rows with a cover, title, writer and a read button; a tap on either the
 * row or the button sends the same message carrying the book to the handler. SetBookList stores
 * the list as given, null included, and getCount treats null as zero rows. When the parent is a
 * NoScrollGridView that is measuring, getView returns the row before clearing, binding or setting
 * listeners.
 */
package com.dorvotra.adapter.sc;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melroro.R;
import com.dorvotra.entity.BookInfo;
import com.dorvotra.interfaces.IBookListAdapter;
import com.dorvotra.utility.MyLog;
import com.dorvotra.utility.imageloader.ImageLoader;
import com.dorvotra.widget.noscroll.NoScrollGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片 + 书籍详情 + 按钮(阅读)
 */
public class ImageButtonBookAdapter extends BaseAdapter  implements IBookListAdapter{
	private List<BookInfo> booklist=null;
	private LayoutInflater inflater;
	private Context ctx;
	private Handler handler;
	public ImageButtonBookAdapter(Context c,Handler h){
		this.ctx=c;
		this.handler=h;
		inflater=(LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
	public List<BookInfo> GetBookList(){
		return booklist==null?new ArrayList<BookInfo>():booklist;
	}
	
	@Override
	public void SetBookList(List<BookInfo> lis) {
		booklist=lis;
	}
	
	@Override
	public int getCount() {
		// Null and empty both give 0; any other list gives its size.
		return booklist==null?0:booklist.size()==0?0:booklist.size();
	}

	@Override
	public Object getItem(int arg0) {
		return arg0;
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(final int pos, View convertView, ViewGroup parent) {
		GridBookShelf vh=null;
		if(convertView==null){
			convertView=inflater.inflate(R.layout.listitem_sc_imagebuttonbook, null);
			vh=new GridBookShelf();
			// The inflated view has no parent yet, since inflate was given a null root, so
			// getRootView returns that view itself; the layout's root must therefore be a
			// LinearLayout or the cast fails.
			vh.bookview=(LinearLayout) convertView.getRootView();
			vh.bookimg=(ImageView) convertView.findViewById(R.id.booklistitem_img);
			vh.bookname=(TextView) convertView.findViewById(R.id.booklistitem_name);
			vh.bookwriter=(TextView) convertView.findViewById(R.id.booklistitem_writer);
			vh.bookbtn=(Button) convertView.findViewById(R.id.booklistitem_btn);
			convertView.setTag(vh);
		}else{
			vh=(GridBookShelf) convertView.getTag();
		}
		if(parent instanceof NoScrollGridView){
			if(((NoScrollGridView)parent).isonmeasure){//如果正在measure,直接返回即可
				MyLog.e("measure", "正在measure,所以直接返回");
				return convertView;
			}
		}
		
		// Clearing the old bitmap and background keeps a recycled row from showing another book's
		// cover while the new one loads.
		vh.bookimg.setImageBitmap(null);
		vh.bookimg.setBackgroundResource(0);
		// A row tap looks up the book at pos and sends it as obj with what 10000015.
		vh.bookview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BookInfo book=booklist.get(pos);
				Message msg=new Message();
				msg.what=10000015;
				msg.obj=book;
				handler.sendMessage(msg);
			}
		});
		// The button gets its own listener because a clickable Button takes the touch itself
		// instead of passing it to the row; it sends the identical message, so both targets act
		// the same.
		vh.bookbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BookInfo book=booklist.get(pos);
				Message msg=new Message();
				msg.what=10000015;
				msg.obj=book;
				handler.sendMessage(msg);
			}
		});
		// Title and writer are set before the cover load is started with a fresh ImageLoader.
		final BookInfo book=booklist.get(pos);
		vh.bookname.setText(book.getBookTitle());
		vh.bookwriter.setText(book.getBookWriter());
		new ImageLoader(ctx,true).loadImage(book.getBookImg(), vh.bookimg);
		return convertView;
	}
	private class GridBookShelf
	{
		LinearLayout bookview;
		TextView bookname;
		TextView bookwriter;
		ImageView bookimg;
		Button bookbtn;
	}
}
