/*
 * Shows BookInfo entries as two-line text rows of listitem_booklist_style2: a title prefixed by
 * its class name, and a line with the writer and end status. getView binds on every call, with no
 * measure-pass check and no cache of the bound book. A click sends a Message with what 10000015
 * and the BookInfo as obj to the handler given at construction.
 */
package com.dorvotra.adapter.sc;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melroro.R;
import com.dorvotra.entity.BookInfo;
import com.dorvotra.interfaces.IBookListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 通用书籍列表
 */
public class BookCommonListAdapter2 extends BaseAdapter implements IBookListAdapter {

	private Context ctx;
	private Handler handler;
	/**
	 * May stay null. getCount then reports 0, so the ListView never calls getView, which reads
	 * this list directly.
	 */
	private List<BookInfo> booklist = null;
	private LayoutInflater inflater;
	
	public BookCommonListAdapter2(Context ctx,Handler handler){
		this.ctx = ctx;
		this.handler = handler;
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
		// Returns the position boxed as an Integer, not the BookInfo.
		return arg0;
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	private class ViewHolder{
		//标题、详细信息
		public TextView bookname;
		public TextView bookwriter;
	}
	@Override
	public View getView(final int pos, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if(convertView == null){
			convertView = inflater.inflate(R.layout.listitem_booklist_style2, null);
			holder = new ViewHolder();
			holder.bookname = (TextView)convertView.findViewById(R.id.booklist_bookname);
			holder.bookwriter = (TextView)convertView.findViewById(R.id.booklist_bookwriter);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		// 每次绑定，使回收的行打开当前位置的书
		convertView.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				final Message mess = new Message();
				mess.what = 10000015;
				mess.obj =BookCommonListAdapter2.this.booklist.get(pos);
				BookCommonListAdapter2.this.handler.sendMessage(mess);
			}
		});
		
		BookInfo item = this.booklist.get(pos);
		if(item !=null){
			// An empty class name shows the bare title. Otherwise the class name is bracketed in
			// front, so class 'Fantasy' and title 'Dawn' give '[Fantasy]Dawn'.
			if(item.getClassName().equalsIgnoreCase("")){
				holder.bookname.setText(item.getBookTitle());
			}else{
				holder.bookname.setText("[" + item.getClassName() + "]"+ item.getBookTitle());
			}
			// For example, writer 'W' and status 'Done' give 'W | Done'.
			holder.bookwriter.setText(item.getBookWriter() + " | " + item.getEndStatus());
		}
	
		
		return convertView;
	}

	
}
