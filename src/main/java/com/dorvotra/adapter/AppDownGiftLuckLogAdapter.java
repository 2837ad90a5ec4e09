/*
 * Lists DownGiftLuckLogInfo records, one row per record, showing its log time, its log message and
 * an image whose background depends on getHasTiQu. Records arrive through SetDataList, which
 * ignores null, and getCount reads the list without a check. A list must therefore be set before
 * the adapter is attached. Rows reuse a ViewHolder stored in the view tag, so only freshly
 * inflated rows look up their views.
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
import com.dorvotra.entity.DownGiftLuckLogInfo;

import java.util.List;

public class AppDownGiftLuckLogAdapter extends BaseAdapter {

	private Context ctx;
	private LayoutInflater inflater;
	private Handler handler;

	private List<DownGiftLuckLogInfo> datalist = null;

	public AppDownGiftLuckLogAdapter(Context ctx, Handler handler) {
		this.ctx = ctx;
		this.handler = handler;
		inflater = (LayoutInflater) ctx
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public List<DownGiftLuckLogInfo> GetDataList() {
		return datalist;
	}

	public void SetDataList(List<DownGiftLuckLogInfo> datalist) {
		// Passing null keeps the current list, so this method cannot be used to clear it.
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
		public TextView time;
		public TextView result;
		public ImageView tiqu;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.listitem_downgiftlucklog, null);
			holder = new ViewHolder();
			holder.time = (TextView) convertView
					.findViewById(R.id.lucklog_time);
			holder.result = (TextView) convertView
					.findViewById(R.id.lucklog_result);
			holder.tiqu = (ImageView) convertView.findViewById(R.id.lucklog_tiqu);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if (datalist != null) {
			DownGiftLuckLogInfo log = datalist.get(pos);
			// A null record leaves the recycled row showing the time, message and flag of whatever
			// record it displayed last.
			if (log != null) {
				holder.time.setText(log.getLogTime());
				holder.result.setText(log.getLogMessage());
				// Both branches set a background, so a recycled row never keeps the claim image of
				// its previous record.
				if (log.getHasTiQu())
					holder.tiqu.setBackgroundResource(R.drawable.downgift_btn_tiqu);
				else
					holder.tiqu
							.setBackgroundResource(R.drawable.downgift_btn_notiqu);
			}
		}
		return convertView;
	}

}
