/*
 * Binds LinkInfo items to list rows with an optional image, a title, an HTML intro and a time read
 * from the link's plus data, and sends a tapped row's operation to a CommandHelper. SetLinkList
 * stores the list, with null becoming empty, and getCount, getView and the listeners read it. Each
 * holder carries an isload flag: a new holder starts false and a recycled one is set false, so
 * every call that passes the measuring check binds the row and then sets the flag. A
 * NoScrollListView parent that is measuring gets the row back before binding.
 */
package com.dorvotra.adapter.sc;

import android.content.Context;
import android.os.Handler;
import android.text.Html;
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
import com.dorvotra.utility.LeDuUtil;
import com.dorvotra.utility.MyLog;
import com.dorvotra.utility.imageloader.ImageLoader;
import com.dorvotra.widget.noscroll.NoScrollListView;

import java.util.ArrayList;
import java.util.List;

/**
 *图片 + 链接标题 + 内容简介  + 时间
 */
public class LinkImageIntroAdapter extends BaseAdapter implements ILinkListAdapter {
	private List<LinkInfo> linkinfos = null;
	private LayoutInflater inflater;
	private Context ctx;
	private Handler handler;
	private CommandHelper helper = null;
	
	public LinkImageIntroAdapter(Context c, Handler h) {
		this.ctx = c;
		this.handler = h;
		helper = new CommandHelper(ctx, null, handler);
		inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
	public List<LinkInfo> GetLinkList() {
		// Returns an unstored empty list when none has been set, so callers never get null.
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
			convertView = inflater.inflate(R.layout.listitem_linkimageintro, null);
			vh = new ViewHolder();
			vh.image = (ImageView) convertView.findViewById(R.id.sc_image);
			vh.title= (TextView) convertView.findViewById(R.id.sc_title);
			vh.time= (TextView) convertView.findViewById(R.id.sc_time);
			vh.intro = (TextView) convertView.findViewById(R.id.sc_intro);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
			// Resetting the flag here is what lets a recycled row, still marked as loaded from its
			// last position, pass the isload check below.
			vh.isload = false;
		}
		
		if (parent instanceof NoScrollListView) {
			if (((NoScrollListView) parent).isonmeasure) {
				// 如果正在measure,直接返回即可
				MyLog.e("measure", "正在measure,所以直接返回");
				return convertView;
			}
		}
		
		// A recycled row is marked unbound above, so it is bound again for the position it is
		// asked for.
		if(!vh.isload){
			// The image address must be non-null; an empty string counts as no image.
			if(!linkinfos.get(position).getLinkImage().equalsIgnoreCase("")){
				vh.image.setVisibility(View.VISIBLE);
				new ImageLoader(ctx, true).loadImage(linkinfos.get(position).getLinkImage(),vh.image);
			}else{
				// Rows with no image collapse the image space with GONE. Rows with an image make
				// it visible again.
				vh.image.setVisibility(View.GONE);
			}
			vh.title.setText(linkinfos.get(position).getLinkText());
			// Html.fromHtml renders markup in the intro, so "<b>new</b>" shows as bold text
			// instead of literal tags; the intro must be non-null.
			vh.intro.setText(Html.fromHtml(linkinfos.get(position).getLinkIntro()));
			// 时间需要从附加数据中解析
			if(linkinfos.get(position).getLinkPlusData().equalsIgnoreCase("")){
				// INVISIBLE hides the time but keeps its space, unlike the image, which uses GONE
				// and gives its space up.
				vh.time.setVisibility(View.INVISIBLE);
			}else{
				// GetPara is given the plus data with "&" as separator, and GetParaValue is asked
				// for the key "time" with "" as default; an empty result is treated the same as
				// having no plus data.
				String time = LeDuUtil.GetParaValue(LeDuUtil.GetPara(linkinfos.get(position).getLinkPlusData(), "&"), "time", "");
				if(time.equalsIgnoreCase("")){
					vh.time.setVisibility(View.INVISIBLE);
				}else{
					vh.time.setVisibility(View.VISIBLE);
					vh.time.setText(time);
				}
			}
			// The listener captures the final position and reads the item at tap time.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					helper.HandleOp(linkinfos.get(position).getLinkOP());
				}
			});
			vh.isload = true;
			// Stores the same holder again, so the tag now carries the flag set to true.
			convertView.setTag(vh);
		}
		return convertView;
	}

	private class ViewHolder {
		/**
		 * Starts false so a newly made holder is bound on its first getView.
		 */
		Boolean isload=false;
		ImageView image;
		TextView title;
		TextView time;
		TextView intro;
	}
}
