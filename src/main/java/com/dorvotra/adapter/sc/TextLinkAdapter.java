/*
 * Shows LinkInfo items as keyword chips, each with a text and one of eight selector backgrounds
 * chosen by position, and passes a tapped chip's operation to a CommandHelper. SetLinkList stores
 * the list, with null becoming empty, and may reshuffle the background order, so the colours
 * follow whichever order the last call left. getCount, getView and the listeners read the stored
 * list, so it must be set before views are requested.
 */
package com.dorvotra.adapter.sc;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melroro.R;
import com.dorvotra.base.CommandHelper;
import com.dorvotra.entity.sc.LinkInfo;
import com.dorvotra.interfaces.ILinkListAdapter;
import com.dorvotra.utility.LeDuUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 文字链接(热搜词,热搜作者等)
 */
public class TextLinkAdapter extends BaseAdapter implements ILinkListAdapter {
	private List<LinkInfo> linkinfos = null;
	/**
	 * Eight backgrounds; getView picks one with position % 8, so positions wrap onto them.
	 */
	private Integer[] backgroundids = { R.drawable.listview_hotkeyword_1_selector,R.drawable.listview_hotkeyword_2_selector, R.drawable.listview_hotkeyword_3_selector, R.drawable.listview_hotkeyword_4_selector, R.drawable.listview_hotkeyword_5_selector, R.drawable.listview_hotkeyword_6_selector, R.drawable.listview_hotkeyword_7_selector,R.drawable.listview_hotkeyword_8_selector };
	private CommandHelper helper = null;
	private LayoutInflater inflater;
	private Context ctx;
	private Handler handler;
	
	public TextLinkAdapter(Context c, Handler h) {
		this.ctx = c;
		this.handler = h;
		this.helper = new CommandHelper(ctx, null, handler);
		this.inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
	public List<LinkInfo> GetLinkList() {
		return linkinfos==null?new ArrayList<LinkInfo>():linkinfos;
	}
	
	@Override
	public void SetLinkList(List<LinkInfo> lis) {
		if (lis == null) {
			linkinfos = new ArrayList<LinkInfo>();
		} else {
			linkinfos = lis;
		}
		// With more links than backgrounds the order is left as it is, and positions wrap, e.g.
		// with 10 links, positions 8 and 9 reuse the first and second background.
		if (linkinfos.size() <= backgroundids.length) {
			// 链接数不超过背景数时随机排序,让各项背景互不相同
			backgroundids = LeDuUtil.RandomSort(backgroundids);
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
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.listitem_hotkeyword, null);
			vh = new ViewHolder();
			vh.hotkeyword = (LinearLayout) convertView.findViewById(R.id.listview_hotkeyword);
			vh.text = (TextView) convertView.findViewById(R.id.listview_hotkeyword_text);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		String text = linkinfos.get(position).getLinkText();
		vh.text.setText(text);
		// The index stays within the array: position 11 gives 11 % 8 = 3, the fourth background in
		// the current order.
		vh.hotkeyword.setBackgroundResource(backgroundids[position % backgroundids.length]);
		// The listener captures the final position, so a recycled chip runs the operation of the
		// item it now shows.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				helper.HandleOp(linkinfos.get(position).getLinkOP());
			}
		});
		return convertView;
	}

	private class ViewHolder {
		LinearLayout hotkeyword;
		TextView text;
	}
}
