/*
 * Shows BookInfo rows with cover, title, writer and class name, end status, intro, and a flag for
 * book types of 2000 and above. Tapping a row sends message 10000015 with that row's BookInfo to
 * the Handler. While a NoScrollListView parent is measuring, getView skips binding. The click
 * listener is attached before that check, so even a cell returned early responds to taps.
 */
package com.dorvotra.adapter;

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
import com.dorvotra.entity.BookInfo;
import com.dorvotra.utility.MyLog;
import com.dorvotra.utility.imageloader.ImageLoader;
import com.dorvotra.widget.noscroll.NoScrollListView;

import java.util.List;

public class CommonBookListAdapter extends BaseAdapter {

	private Context ctx;
	private LayoutInflater inflater;
	private Handler handler;

	private List<BookInfo> booklist = null;

	public CommonBookListAdapter(Context ctx, Handler handler) {
		this.ctx = ctx;
		this.handler = handler;
		inflater = (LayoutInflater) ctx
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public List<BookInfo> GetBookList() {
		return booklist;
	}

	public void SetBookList(List<BookInfo> booklist) {
		this.booklist = booklist;
	}

	@Override
	public int getCount() {
		return booklist == null ? 0 : booklist.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the BookInfo; the click handler reads booklist by index
		// instead.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private class ViewHolder {
		public ImageView img;
		public TextView bookname;
		public TextView bookwriter;
		public TextView bookview;
		public TextView bookintro;
		public TextView bookrank;
		public ImageView flag;
	}

	@Override
	public View getView(final int pos, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.listitem_booklist_style1, null);
			holder = new ViewHolder();
			holder.img = (ImageView) convertView.findViewById(R.id.booklist_img);
			holder.bookname = (TextView) convertView
					.findViewById(R.id.booklist_bookname);
			holder.flag = (ImageView) convertView.findViewById(R.id.booklist_flag);
			holder.bookwriter = (TextView) convertView
					.findViewById(R.id.booklist_bookwriter);
			holder.bookview = (TextView) convertView
					.findViewById(R.id.booklist_bookview);
			holder.bookintro = (TextView) convertView
					.findViewById(R.id.booklist_bookintro);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// A new listener is set on every bind, replacing the old one, so a recycled row always
		// opens the book at its current position.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Message msg = new Message();
				msg.what = 10000015;
				// The Handler passed to the constructor must be non-null, since this call does not
				// check it.
				msg.obj = booklist.get(pos);
				handler.sendMessage(msg);
			}
		});
		// While the NoScrollListView reports it is measuring, the row is returned with whatever
		// data it last held, and image loading is skipped.
		if (parent instanceof NoScrollListView) {
			if (((NoScrollListView) parent).isonmeasure) {
				MyLog.e("measure", "正在measure,所以直接返回");
				return convertView;
			}
		}
		BookInfo book = booklist.get(pos);
		if (book != null) {
			ImageLoader imgloader = new ImageLoader(ctx, true);
			imgloader.loadImage(book.getBookImg(), holder.img);
			holder.bookname.setText(book.getBookTitle());
			// For example, writer "A" and class "B" show as "A | B".
			holder.bookwriter.setText(book.getBookWriter() + " | " + book.getClassName());
			holder.bookview.setText(book.getEndStatus());
			holder.bookintro.setText(book.getBookIntro().replaceAll("[ 　]{1,}", ""));
			// Visibility is set in both branches, so a recycled row never keeps the flag of its
			// previous book.
			if (book.getBookType() < 2000) {
				holder.flag.setVisibility(View.GONE);
			} else {
				holder.flag.setVisibility(View.VISIBLE);
				holder.flag.setBackgroundResource(R.drawable.book_flag_dsf);
			}
		}

		return convertView;
	}

}
