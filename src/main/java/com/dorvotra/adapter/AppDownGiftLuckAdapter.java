/*
 * Fills a list view with rows built from plain strings, each split into a name and a result shown
 * in two text views. The caller hands in the list through SetDataList, and getCount, getItem and
 * getView all read that same list. The list must therefore be set before the adapter is attached,
 * because getCount reads it without a null check. Rows are recycled through a ViewHolder kept in
 * each view's tag.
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

import java.util.List;

public class AppDownGiftLuckAdapter extends BaseAdapter {

	private Context ctx;
	private LayoutInflater inflater;
	private Handler handler;

	private List<String> datalist = null;

	public AppDownGiftLuckAdapter(Context ctx, Handler handler) {
		this.ctx = ctx;
		this.handler = handler;
		inflater = (LayoutInflater) ctx
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public List<String> GetDataList() {
		return datalist;
	}

	public void SetDataList(List<String> datalist) {
		// A null argument is ignored, so the previous list stays in place rather than being
		// cleared.
		if (datalist != null)
			this.datalist = datalist;
	}

	@Override
	public int getCount() {
		return datalist.size();
	}

	@Override
	public Object getItem(int position) {
		return datalist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public class ViewHolder {
		public TextView name;
		public TextView result;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Only a fresh row inflates the layout and looks up its two text views; a recycled row
		// gets its holder back from the tag and skips the lookups.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.listitem_downgiftluckresult, null);
			holder = new ViewHolder();
			holder.name = (TextView) convertView
					.findViewById(R.id.luckitem_name);
			holder.result = (TextView) convertView
					.findViewById(R.id.luckitem_result);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if (datalist != null) {
			String log = datalist.get(pos);
			if (log != null && !log.equalsIgnoreCase("")) {
				// each entry is "name|result"
				String[] split = log.split("[|]");
				// With fewer than two parts the row keeps whatever text it held before; parts
				// beyond the second are ignored, so "a|b|c" shows "a" and "b".
				if (split.length >= 2) {
					holder.name.setText(split[0].trim());
					holder.result.setText(split[1].trim());
				}
			}
		}
		return convertView;
	}

}
