/*
 * Backs the bookshelf grid, with one cell per BookInfo plus a trailing cell that acts as an add
 * button. Clicks become Handler messages. The add cell sends 10000003. A cover click stamps the
 * book's last-read date, stores the book on the CustumApplication and sends 10000016. A long press
 * sends 10000017 carrying the book. When the parent NoScrollGridView reports it is measuring,
 * getView returns the cell without binding any data. Covers come from ImageLoader except for books
 * of type 1, which use a fixed drawable.
 */
package com.dorvotra.adapter;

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
import com.dorvotra.base.CustumApplication;
import com.dorvotra.entity.BookInfo;
import com.dorvotra.interfaces.IBookListAdapter;
import com.dorvotra.utility.MyLog;
import com.dorvotra.utility.imageloader.ImageLoader;
import com.dorvotra.widget.noscroll.NoScrollGridView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class BookShelfAdapter extends BaseAdapter implements IBookListAdapter {

	private Context ctx;
	private LayoutInflater inflater;
	private Handler handler;

	private List<BookInfo> booklist = null;
	private CustumApplication application = null;

	public BookShelfAdapter(Context ctx, Handler handler) {
		this.ctx = ctx;
		this.handler = handler;
		application = (CustumApplication) this.ctx.getApplicationContext();
		inflater = (LayoutInflater) ctx
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public List<BookInfo> GetBookList() {
		// Never returns null; when no list is set the caller gets a new empty list, and that list
		// is not stored, so adding to it does not change the adapter.
		return booklist == null ? new ArrayList<BookInfo>() : booklist;
	}

	@Override
	public void SetBookList(List<BookInfo> booklist) {
		this.booklist = booklist;
	}

	// one extra cell at the end for the "add book" button
	@Override
	public int getCount() {
		int result = 0;
		// For example, a null or empty list gives 1 (just the add cell), and three books give 4:
		// positions 0 to 2 are books and 3 is the add cell.
		if (booklist == null || booklist.size() == 0)
			result = 1;
		else
			result = booklist.size() + 1;
		return result;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the BookInfo, so callers index into GetBookList
		// themselves.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private class GridBookShelf {
		ImageView bookimg;
		TextView text;
		ImageView flag;
		Button updateimg;
		Integer pos;
	}

	@Override
	public View getView(final int pos, View convertView, ViewGroup parent) {
		GridBookShelf holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.listitem_bookshelf, null);
			holder = new GridBookShelf();
			holder.bookimg = (ImageView) convertView
					.findViewById(R.id.booklistitem_img);
			holder.flag = (ImageView) convertView.findViewById(R.id.booklistitem_flag);
			holder.updateimg = (Button) convertView
					.findViewById(R.id.booklistitem_updateimg);
			holder.text = (TextView) convertView.findViewById(R.id.booklistitem_text);
			// Set only when the holder is created, so on a recycled cell this holds the position
			// the cell was first inflated for, not the one it is now showing.
			holder.pos = pos;
			convertView.setTag(holder);
		} else {
			holder = (GridBookShelf) convertView.getTag();
		}
		// While the NoScrollGridView reports it is measuring, the cell is returned as inflated or
		// recycled, skipping image loads and listener setup for that pass.
		if (parent instanceof NoScrollGridView) {
			if (((NoScrollGridView) parent).isonmeasure) {
				MyLog.e("measure", "正在measure,所以直接返回");
				return convertView;
			}
		}
		// Clearing the image and background first stops a recycled cell from showing the previous
		// book's cover until the new one is set.
		holder.bookimg.setImageBitmap(null);
		holder.bookimg.setBackgroundResource(0);
		MyLog.e("listitem", String.valueOf(pos));
		// The last position is always the add cell, because getCount adds one to the book count.
		if (pos == getCount() - 1) {
			holder.text.setText("");
			holder.flag.setBackgroundResource(0);
			holder.updateimg.setBackgroundResource(0);
			holder.updateimg.setText("");
			holder.bookimg
					.setBackgroundResource(R.drawable.bookshelf_add_selector);
			holder.bookimg.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (handler != null)
						handler.sendEmptyMessage(10000003);
				}
			});
			// A recycled book cell would otherwise keep its delete long-press on the add cell.
			holder.bookimg.setOnLongClickListener(null);
		} else {
			holder.bookimg.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					BookInfo openbook = booklist.get(pos);
					// The date is written to the list's own element, which is the same object
					// handed to the application on the next line.
					booklist.get(pos).setLastReadDate(new Date());
					Message msg = new Message();
					msg.what = 10000016;
					application.setToopenbookinfo(openbook);
					handler.sendMessage(msg);
				}
			});
			holder.bookimg.setOnLongClickListener(new View.OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {
					// The check covers the list having shrunk after this listener was attached, so
					// a stale position does not throw.
					if (pos < booklist.size()) {
						Message deletemsg = new Message();
						BookInfo openbook = booklist.get(pos);
						deletemsg.what = 10000017;
						deletemsg.obj = openbook;
						handler.sendMessage(deletemsg);
					}
					return true;
				}
			});
			BookInfo book = booklist.get(pos);
			holder.text.setText(book.getBookTitle());
			// The flag is cleared up front so that a book matching neither case below shows no
			// flag from a recycled cell.
			holder.flag.setBackgroundResource(0);
			if (book.getIsUpdate() == 1) {
				holder.updateimg.setText("有更新");
				holder.updateimg
						.setBackgroundResource(R.drawable.bookshelf_updatetip_bg);
			} else {
				holder.updateimg.setText("");
				holder.updateimg.setBackgroundResource(0);
			}
			if (book.getBookType() == 1) {
				holder.bookimg.setImageBitmap(null);
				holder.bookimg
						.setBackgroundResource(R.drawable.bookshelf_localtxt_selector);
			} else {
				ImageLoader imgloader = new ImageLoader(ctx, true);
				imgloader.loadImage(book.getBookImg(), holder.bookimg);
			}
			// A type-2 book with downstatus 1 gets the download marker; otherwise only types of
			// 2000 and above get the book_flag_dsf flag.
			if (book.getDownstatus() == 1 && book.getBookType() == 2) {
				holder.flag
						.setBackgroundResource(R.drawable.bookshelf_downbook);
			} else {
				if (book.getBookType() >= 2000) {
					holder.flag.setBackgroundResource(R.drawable.book_flag_dsf);
				}
			}
		}

		convertView.setTag(holder);
		return convertView;
	}

}
