/*
 * Shows a list of LinkInfo items as rows of plain text, one text view per row filled with each
 * link's text. The list arrives through SetLinkList, which turns null into an empty list, and
 * getCount, getItem and getView all read that same stored list, so SetLinkList has to run before
 * the adapter is asked for rows. Inflated rows are reused through a holder kept in the view tag.
 */
package com.dorvotra.adapter.sc;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melroro.R;
import com.dorvotra.base.CommandHelper;
import com.dorvotra.entity.sc.LinkInfo;
import com.dorvotra.interfaces.ILinkListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 灰色文字链接(热搜词,热搜作者等)
 */
public class GrayTextAdapter extends BaseAdapter implements ILinkListAdapter {
	/**
	 * Holds the very list object passed to SetLinkList, not a copy.
	 */
	private List<LinkInfo> linkinfos = null;
	private Integer[] backgroundids = { R.drawable.listview_hotkeyword_1_selector,R.drawable.listview_hotkeyword_2_selector, R.drawable.listview_hotkeyword_3_selector, R.drawable.listview_hotkeyword_4_selector, R.drawable.listview_hotkeyword_5_selector, R.drawable.listview_hotkeyword_6_selector, R.drawable.listview_hotkeyword_7_selector,R.drawable.listview_hotkeyword_8_selector };
	private CommandHelper helper = null;
	private LayoutInflater inflater;
	private Context ctx;
	private Handler handler;
	
	public GrayTextAdapter(Context c, Handler h) {
		this.ctx = c;
		this.handler = h;
		this.helper = new CommandHelper(ctx, null, handler);
		this.inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
	public List<LinkInfo> GetLinkList() {
		// A fresh empty list is returned when nothing has been set, so callers can loop without a
		// null check; that empty list is not stored, so adding to it leaves the adapter unchanged.
		return linkinfos==null?new ArrayList<LinkInfo>():linkinfos;
	}
	
	@Override
	public void SetLinkList(List<LinkInfo> lis) {
		if (lis == null) {
			linkinfos = new ArrayList<LinkInfo>();
		} else {
			linkinfos = lis;
		}
	}

	@Override
	public int getCount() {
		return linkinfos.size();
	}

	@Override
	public Object getItem(int arg0) {
		return linkinfos.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder vh = null;
		// A first use inflates the layout and caches the text view in a holder on the tag;
		// recycled rows take the holder back from the tag and skip findViewById.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.listitem_graytext, null);
			vh = new ViewHolder();
			vh.text = (TextView) convertView.findViewById(R.id.text);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		// Only the text is bound; these rows get no click listener here.
		String text = linkinfos.get(position).getLinkText();
		vh.text.setText(text);
		return convertView;
	}

	private class ViewHolder {
		TextView text;
	}
}
