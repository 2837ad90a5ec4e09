/*
 * Lists BookMark records, each row showing the chapter title, the read date and the bookmark's
 * offset keywords. Unlike the other adapters here it tolerates a null list: getCount reports zero
 * rows. getItem returns null both when the list is null and when the position is out of range.
 * SetDataList accepts null, which empties the view on the next refresh.
 */
package com.dorvotra.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melroro.R;
import com.dorvotra.entity.BookMark;
import com.dorvotra.utility.LeDuUtil;

import java.util.List;

public class BookMarkAdapter extends BaseAdapter {

	private Context ctx;
	private LayoutInflater inflater;
	private Handler handler;

	private List<BookMark> datalist = null;

	public BookMarkAdapter(Context ctx, Handler handler) {
		this.ctx = ctx;
		this.handler = handler;
		inflater = (LayoutInflater) ctx
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public List<BookMark> GetDataList() {
		return datalist;
	}

	public void SetDataList(List<BookMark> datalist) {
		this.datalist = datalist;
	}

	@Override
	public int getCount() {
		// Counting a null list as zero rows lets the adapter be attached before any bookmarks are
		// loaded.
		return datalist == null ? 0 : datalist.size();
	}

	@Override
	public Object getItem(int position) {
		Object result = null;
		if (datalist != null)
			try {
				// Any exception from get, such as an index past the end, is swallowed and leaves
				// result as null.
				result = datalist.get(position);
			} catch (Exception ex) {
			}
		return result;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private class ViewHolder {
		TextView chaptertitle;
		TextView readdate;
		TextView bookmarkinfo;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.listitem_bookmark, null);
			holder = new ViewHolder();
			holder.chaptertitle = (TextView) convertView
					.findViewById(R.id.bookmark_chaptertitle);
			holder.readdate = (TextView) convertView
					.findViewById(R.id.bookmark_readdate);
			holder.bookmarkinfo = (TextView) convertView
					.findViewById(R.id.bookmark_info);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// A failure while reading the record or formatting its date is caught, so the row is
		// returned with whatever its views already held.
		try {
			BookMark mark = datalist.get(pos);
			if (mark != null) {
				holder.chaptertitle.setText(mark.getChapterTitle());
				// The pattern gives a four-digit year, two-digit month and day, then hour and
				// minute on a 24-hour clock.
				holder.readdate.setText(LeDuUtil.getDateString(
						mark.getReadDate(), "yyyy-MM-dd HH:mm"));
				holder.bookmarkinfo.setText(mark.getOffset_keywords());
			}
		} catch (Exception ex) {

		}

		return convertView;
	}

}
