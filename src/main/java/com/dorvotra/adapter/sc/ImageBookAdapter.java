/*
 * Shows BookInfo items as shelf cells with a cover, a title and a marker for book types of 2000
 * and above, and reports a cover tap by sending the book to the handler. SetBookList stores the
 * list as given, null included, and getCount treats null as zero cells. When the parent is a
 * NoScrollGridView that is measuring, getView returns the cell before any binding, so measuring
 * starts no image loads and sets no listeners.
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
 * 图片+ 书名 + 更新章节等
 */
public class ImageBookAdapter extends BaseAdapter  implements IBookListAdapter{
	private List<BookInfo> booklist=null;
	private LayoutInflater inflater;
	private Context ctx;
	private Handler handler;
	public ImageBookAdapter(Context c,Handler h){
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
			convertView=inflater.inflate(R.layout.listitem_bookshelf, null);
			vh=new GridBookShelf();
			vh.bookimg=(ImageView) convertView.findViewById(R.id.booklistitem_img);
			vh.flag=(ImageView) convertView.findViewById(R.id.booklistitem_flag);
			vh.updateimg=(Button) convertView.findViewById(R.id.booklistitem_updateimg);
			vh.text=(TextView) convertView.findViewById(R.id.booklistitem_text);
			vh.pos=pos;
			convertView.setTag(vh);
		}else{
			vh=(GridBookShelf) convertView.getTag();
		}
		// The early return applies only to a NoScrollGridView parent; any other parent always gets
		// a full bind.
		if(parent instanceof NoScrollGridView){
			if(((NoScrollGridView)parent).isonmeasure){//如果正在measure,直接返回即可
				MyLog.e("measure", "正在measure,所以直接返回");
				return convertView;
			}
		}
		
		// Clearing the bitmap and background first drops the cover a recycled cell showed for
		// another book while the new one loads.
		vh.bookimg.setImageBitmap(null);
		vh.bookimg.setBackgroundResource(0);
		// On tap the book is looked up again at pos and sent as obj of a Message with what
		// 10000015 to the handler given to the constructor.
		vh.bookimg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BookInfo book=booklist.get(pos);
				Message msg=new Message();
				msg.what=10000015;
				msg.obj=book;
				handler.sendMessage(msg);
			}
		});
		final BookInfo book=booklist.get(pos);
		vh.text.setText(book.getBookTitle());
		
		// The flag and update button are reset on every bind, so a recycled cell shows no flag
		// unless the current book sets it again below.
		vh.flag.setBackgroundResource(0);
		vh.updateimg.setText("");
		vh.updateimg.setBackgroundResource(0);
		
		// A new ImageLoader is made for each bind and loads the cover address into the cleared
		// image view.
		new ImageLoader(ctx,true).loadImage(book.getBookImg(), vh.bookimg);
		// 类型值不小于2000时显示第三方书籍标记
		if(book.getBookType()>=2000){
			vh.flag.setBackgroundResource(R.drawable.book_flag_dsf);
		}

		return convertView;
	}
	private class GridBookShelf
	{
		ImageView bookimg;
		TextView text;
		Button updateimg;
		ImageView flag;
		Integer pos;
	}
}
