/*
 * Binds LinkInfo items to grid cells that show an image, a coloured title and an intro line, and
 * hands each link's operation to a CommandHelper when a cell is tapped. SetLinkList stores the
 * list, with null becoming empty, and getCount, getView and the click listeners all read it, so it
 * must be set before the grid requests views. The helper is built once in the constructor from the
 * context and handler and is shared by every cell.
 */
package com.dorvotra.adapter.sc;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melroro.R;
import com.dorvotra.base.CommandHelper;
import com.dorvotra.entity.sc.LinkInfo;
import com.dorvotra.interfaces.ILinkListAdapter;
import com.dorvotra.utility.imageloader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片链接,带有图片,标题,简介
 */
public class GridPicNavAdapter extends BaseAdapter implements ILinkListAdapter {
	private List<LinkInfo> linkinfos = null;
	private CommandHelper helper = null;
	private LayoutInflater inflater;
	private Context ctx;
	private Handler handler;
	
	public GridPicNavAdapter(Context c, Handler h) {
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
			convertView = inflater.inflate(R.layout.listitem_gridpicnav, null);
			vh = new ViewHolder();
			vh.picnav_img = (ImageView) convertView.findViewById(R.id.gridpicnav_img);
			vh.picnav_rightline = (ImageView) convertView.findViewById(R.id.gridpicnav_rightline);
			vh.picnav_text = (TextView) convertView.findViewById(R.id.gridpicnav_text);
			vh.picnav_intro = (TextView) convertView.findViewById(R.id.gridpicnav_intro);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		String text = linkinfos.get(position).getLinkText();
		vh.picnav_text.setText(text);
		// Color.parseColor reads the link colour string, such as "#FF0000", and throws
		// IllegalArgumentException on a string it cannot parse, so LinkColor has to hold a valid
		// colour.
		vh.picnav_text.setTextColor(Color.parseColor(linkinfos.get(position).getLinkColor()));
		vh.picnav_intro.setText(linkinfos.get(position).getLinkIntro());
		// Only a non-empty image address starts a load, with a new ImageLoader created for this
		// bind.
		if(!linkinfos.get(position).getLinkImage().equalsIgnoreCase("")){
			new ImageLoader(ctx, true).loadImage(linkinfos.get(position).getLinkImage(),vh.picnav_img);
		}
		// Odd positions such as 1 and 3 hide their right divider, which fits two cells per row
		// with those cells at the right edge.
		if(position%2==1){
			vh.picnav_rightline.setVisibility(View.GONE);
		}
		// The listener captures the final position, so a recycled cell runs the operation of the
		// item it is bound to now.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) 
			{
				helper.HandleOp(linkinfos.get(position).getLinkOP());
			}
		});
		return convertView;
	}

	private class ViewHolder {
		ImageView picnav_img;
		ImageView picnav_rightline;
		TextView picnav_text;
		TextView picnav_intro;
	}
}
