/*
 * Shows BookInfo entries as rows of listitem_booklist_style1: cover, title, writer with class
 * name, end status, intro, and a flag for book types of 2000 and above. A click on a row sends a
 * Message carrying that row's BookInfo to the handler given at construction. The ViewHolder keeps
 * the row's current position and the last book bound to it. The click reads the live position, and
 * a row already showing the same book object is not bound again. While a NoScrollListView parent
 * reports isonmeasure, getView updates only the position.
 */
package com.dorvotra.adapter.sc;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melroro.R;
import com.dorvotra.base.CommandHelper;
import com.dorvotra.entity.BookInfo;
import com.dorvotra.interfaces.IBookListAdapter;
import com.dorvotra.utility.MyLog;
import com.dorvotra.utility.imageloader.ImageLoader;
import com.dorvotra.widget.noscroll.NoScrollListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 通用书籍列表
 */
public class BookCommonListAdapter extends BaseAdapter implements IBookListAdapter {

	private Context ctx;
	private Handler handler;
	/**
	 * May stay null. getCount then reports 0, so no row is requested.
	 */
	private List<BookInfo> booklist = null;
	private CommandHelper helper = null;
	private LayoutInflater inflater;
	
	public BookCommonListAdapter(Context ctx,Handler handler){
		this.ctx = ctx;
		this.handler = handler;
		this.helper =new CommandHelper(this.ctx, null, handler);
		this.inflater=(LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	/**
	 * 获取BookInfo
	 */
	@Override
	public List<BookInfo> GetBookList() {
		return booklist == null ? new ArrayList<BookInfo>() : booklist;
	}
	/**
	 * 设置BookInfo
	 */
	@Override
	public void SetBookList(List<BookInfo> booklist) {
		this.booklist = booklist;
	}
	
	@Override
	public int getCount() {
		return booklist==null ? 0 : booklist.size() ;
	}

	@Override
	public Object getItem(int arg0) {
		// Returns the position boxed as an Integer, not the BookInfo. Use GetBookList to get the
		// book.
		return arg0;
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	private class ViewHolder{
		//标题、详细信息、图片
		public ImageView img;
		public TextView bookname;
		public TextView bookwriter;
		public TextView bookview;
		public TextView bookintro;
		public TextView bookrank;
		//标志
		public ImageView flag;
		
		//加载过了
		Boolean isload = false;
		BookInfo loaded = null;
		/**
		 * The position the row is bound to now. It is updated on every getView, including during
		 * measure passes.
		 */
		int pos;
	}
	@Override
	public View getView(final int pos, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if(convertView == null){
			convertView = inflater.inflate(R.layout.listitem_booklist_style1, null);
			holder = new ViewHolder();
			holder.img = (ImageView)convertView.findViewById(R.id.booklist_img);
			holder.bookname = (TextView)convertView.findViewById(R.id.booklist_bookname);
			holder.flag =(ImageView)convertView.findViewById(R.id.booklist_flag);
			holder.bookwriter = (TextView)convertView.findViewById(R.id.booklist_bookwriter);
			holder.bookview= (TextView)convertView.findViewById(R.id.booklist_bookview);
			holder.bookintro = (TextView)convertView.findViewById(R.id.booklist_bookintro);
			//点击事件
			convertView.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					// This listener is set once per inflated row and reads pos from the tag at
					// click time, so a recycled row opens the book at its current position. The
					// message carries what 10000015 and the BookInfo as obj.
					final Message mess = new Message();
					mess.what = 10000015;
					mess.obj =BookCommonListAdapter.this.booklist.get(((ViewHolder)v.getTag()).pos);
					BookCommonListAdapter.this.handler.sendMessage(mess);
				}
			});
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		// Set before the measure check, so the click listener gets the right index even for rows
		// returned unbound.
		holder.pos = pos;
		//正在计算
		if(parent instanceof NoScrollListView && ((NoScrollListView)parent).isonmeasure){
			MyLog.e("measure", "正在measure,所以直接返回");
		}else{
			// Binding is skipped only when the row already shows the book at this position.
			if(holder.isload && holder.loaded == this.booklist.get(pos)){
				//已经加载过了，不需要再加载
			}else{
				// Reached when the row is new or was last bound to a different BookInfo object.
				// The check uses ==, so a new object with the same data is bound again. For
				// example, a row recycled from position 3 to position 10 holds book 3, which is
				// not book 10, so it rebinds.
				BookInfo item = this.booklist.get(pos);
				if(item !=null){
					ImageLoader res =new ImageLoader(this.ctx, true);
					res.loadImage(item.getBookImg(), holder.img);
					holder.bookname.setText(item.getBookTitle());
					holder.bookwriter.setText(item.getBookWriter() + " | "+item.getClassName());
					holder.bookview.setText(item.getEndStatus());
					holder.bookintro.setText(item.getBookIntro().replaceAll("[ 　]{1,}", ""));
					// For example, book type 1999 hides the flag, while 2000 shows it with the
					// book_flag_dsf background.
					if(item.getBookType() < 2000){
						holder.flag.setVisibility(View.GONE);
					}else{
						holder.flag.setVisibility(View.VISIBLE);
						holder.flag.setBackgroundResource(R.drawable.book_flag_dsf);
					}
				}
				//加载过了，设为true
				holder.isload =true;
				// A null item leaves the views as they were, but sets loaded to null, so the next
				// non-null book at this row is bound.
				holder.loaded = item;
				convertView.setTag(holder);
			}
			
		}
		return convertView;
	}

	
}
