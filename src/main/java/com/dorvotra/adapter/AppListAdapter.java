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
import com.dorvotra.entity.AppItemInfo;
import com.dorvotra.utility.imageloader.ImageLoader;
import com.dorvotra.widget.noscroll.NoScrollGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * 下载有礼页面的应用格子：图标、名称、简介和说明。点击由页面处理。
 */
public class AppListAdapter extends BaseAdapter {

	private Context ctx;
	private LayoutInflater inflater;
	private Handler handler;

	/**
	 * Starts empty, so getCount is 0 before data arrives.
	 */
	private List<AppItemInfo> datalist = new ArrayList<AppItemInfo>();

	public AppListAdapter(Context ctx, Handler handler) {
		this.ctx = ctx;
		this.handler = handler;
		inflater = (LayoutInflater) ctx
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public List<AppItemInfo> GetDataList() {
		return datalist;
	}

	public void SetDataList(List<AppItemInfo> datalist) {
		// A null list is ignored, so the items already held stay in place.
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
		// The id is the position, so ids shift when the list changes.
		return position;
	}

	public class ViewHolder {
		public ImageView icon;
		public TextView name;
		public TextView intro;
		public TextView info;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Rows are recycled. A holder is built only for new views and is reused through the view's
		// tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.listitem_downgiftitem, null);
			holder = new ViewHolder();
			holder.icon = (ImageView) convertView.findViewById(R.id.item_icon);
			holder.name = (TextView) convertView.findViewById(R.id.item_name);
			holder.intro = (TextView) convertView.findViewById(R.id.item_intro);
			holder.info = (TextView) convertView.findViewById(R.id.item_info);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// 父控件只是在测量高度时，不加载图片
		if ((parent instanceof NoScrollGridView) && ((NoScrollGridView) parent).isonmeasure) {
			// Returned before binding, so a recycled row keeps its previous contents while the
			// grid measures.
			return convertView;
		}
		AppItemInfo item = datalist.get(pos);
		if (item != null) {
			holder.name.setText(item.getAppName());
			holder.intro.setText(item.getAppIntro());
			holder.info.setText(item.getAppInfo());
			// An icon is loaded only for a non-empty URL. Otherwise the ImageView keeps whatever
			// image it had.
			if (item.getAppIcon() != null && !item.getAppIcon().equalsIgnoreCase("")) {
				new ImageLoader(ctx, true).loadImage(item.getAppIcon(), holder.icon);
			}
		}
		return convertView;
	}

}
