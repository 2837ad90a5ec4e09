/*
 * Lists Chapter records by title, with a marker on the right chosen by isVip. getCount and getItem
 * cope with a null list, and getItem returns null for out-of-range positions. getView reads the
 * list directly. It is only reached for positions below getCount, which is zero while the list is
 * null. Rows reuse a ViewHolder that also records the Chapter last bound to it.
 */
package com.dorvotra.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melroro.R;
import com.dorvotra.entity.Chapter;

import java.util.List;

public class ChapterListAdapter extends BaseAdapter {

	private Context ctx;
	private LayoutInflater inflater;
	private Handler handler;

	private List<Chapter> datalist = null;

	public ChapterListAdapter(Context ctx, Handler handler) {
		this.ctx = ctx;
		this.handler = handler;
		inflater = (LayoutInflater) ctx
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public List<Chapter> GetDataList() {
		return datalist;
	}

	public void SetDataList(List<Chapter> datalist) {
		this.datalist = datalist;
	}

	@Override
	public int getCount() {
		// A null list means zero rows, so the adapter can be attached before chapters are loaded.
		return datalist == null ? 0 : datalist.size();
	}

	@Override
	public Object getItem(int position) {
		Object result = null;
		if (datalist != null) {
			try {
				// An out-of-range position throws inside get, and the exception is swallowed, so
				// the method returns null.
				result = datalist.get(position);
			} catch (Exception ex) {
			}
		}
		return result;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private class ViewHolder {
		TextView chaptertitle;
		ImageView rightinfo_img;
		TextView rightinfo_text;
		Chapter chapter;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.listitem_chapterlist, null);
			holder = new ViewHolder();
			holder.chaptertitle = (TextView) convertView
					.findViewById(R.id.chaptertitle);
			holder.rightinfo_text = (TextView) convertView
					.findViewById(R.id.rightinfo_text);
			holder.rightinfo_img = (ImageView) convertView
					.findViewById(R.id.rightinfo_img);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Chapter chapter = datalist.get(pos);

		// A null chapter leaves the recycled row's title, markers and stored chapter from its
		// previous binding.
		if (chapter != null) {
			holder.chaptertitle.setText(chapter.getChapterTitle());
			// VIP chapters show the image marker, free ones the text
			if (!chapter.isVip()) {
				holder.rightinfo_img.setVisibility(View.GONE);
				holder.rightinfo_text.setVisibility(View.VISIBLE);
			} else {
				holder.rightinfo_img.setVisibility(View.VISIBLE);
				holder.rightinfo_text.setVisibility(View.GONE);
			}
			// Keeping the chapter on the holder lets the row's Chapter be read back from the
			// view's tag.
			holder.chapter = chapter;
		}
		return convertView;
	}

}
