/*
 * Shows hot search keywords, giving each row a background from eight selector drawables.
 * SetKeywords replaces the list, turning null into empty. When there are eight keywords or fewer
 * it also reshuffles the background order with doSort, so each call can give a new colour
 * arrangement. getView picks a background by position modulo the array length. getCount and
 * getItem read the list directly, so SetKeywords must run before the adapter is attached.
 */
package com.dorvotra.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melroro.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

public class BookShelfSearchHotKeywordAdapter extends BaseAdapter {
	private Context ctx;
	private LayoutInflater inflater;
	private Handler handler;

	private List<String> keywords = null;

	/**
	 * This is only the starting order; each shuffle replaces the array with a new permuted one.
	 */
	private Integer[] backgroundids = { R.drawable.listview_hotkeyword_1_selector,
			R.drawable.listview_hotkeyword_2_selector,
			R.drawable.listview_hotkeyword_3_selector,
			R.drawable.listview_hotkeyword_4_selector,
			R.drawable.listview_hotkeyword_5_selector,
			R.drawable.listview_hotkeyword_6_selector,
			R.drawable.listview_hotkeyword_7_selector,
			R.drawable.listview_hotkeyword_8_selector };

	public BookShelfSearchHotKeywordAdapter(Context ctx, Handler handler) {
		this.ctx = ctx;
		this.handler = handler;
		inflater = (LayoutInflater) ctx
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	// shuffles the array randomly; the source array is emptied in the process
	private Integer[] doSort(Integer[] original) {
		Integer[] sorted = new Integer[original.length];
		// Seeded with the current time in milliseconds, so two calls within the same millisecond
		// produce the same order.
		Random random = new Random((new Date()).getTime());
		for (int i = 0; i < sorted.length; i++) {
			// Rejection sampling: indexes are drawn until one still holds a value, and that slot
			// is then nulled so no drawable is used twice. Every entry of original must be
			// non-null, or the last slot could never be filled and the loop would not end.
			while (sorted[i] == null) {
				int newIndex = random.nextInt(original.length);
				if (original[newIndex] != null) {
					sorted[i] = original[newIndex];
					original[newIndex] = null;
				}
			}
		}
		return sorted;
	}

	public void SetKeywords(List<String> keywords) {
		this.keywords = keywords == null ? new ArrayList<String>() : keywords;
		// The shuffle runs only when the keywords fit the eight backgrounds. getView cycles
		// through backgroundids by position, so rows past eight reuse them.
		if (this.keywords.size() <= backgroundids.length) {
			// The result must be assigned back, because doSort nulls out every entry of the array
			// it was given.
			backgroundids = doSort(backgroundids);
		}
	}

	@Override
	public int getCount() {
		return keywords.size();
	}

	@Override
	public Object getItem(int position) {
		return keywords.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private class ViewHolder {
		LinearLayout hotkeyword;
		TextView text;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.listitem_hotkeyword, null);
			holder = new ViewHolder();
			holder.hotkeyword = (LinearLayout) convertView
					.findViewById(R.id.listview_hotkeyword);
			holder.text = (TextView) convertView
					.findViewById(R.id.listview_hotkeyword_text);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		String keyword = keywords.get(pos);
		holder.text.setText(keyword);
		// For example, position 10 with eight drawables uses backgroundids[2].
		holder.hotkeyword.setBackgroundResource(backgroundids[pos % backgroundids.length]);
		return convertView;
	}

}
