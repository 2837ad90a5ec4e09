/*
 * Binds a list of LinkInfo entries into rows of the listitem_news_itemstyle1 layout. Each row
 * shows a picture, a title and a left text, plus an icon and a right-hand text when the item's
 * plus data supplies them. SetLinkList must run before the adapter is shown, because getCount
 * reads the list without a null check. getView reuses recycled rows through a ViewHolder kept in
 * the view tag. While a NoScrollListView parent reports isonmeasure, getView returns the row
 * without binding it. A click on a bound row passes the item's op to a new CommandHelper.
 */
package com.dorvotra.adapter.news;

import android.content.Context;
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
import com.dorvotra.utility.LeDuUtil;
import com.dorvotra.utility.MyLog;
import com.dorvotra.utility.imageloader.ImageLoader;
import com.dorvotra.widget.noscroll.NoScrollListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 列表适配器
 */
public class NewsItemStyle1Adapter extends BaseAdapter implements ILinkListAdapter {

	private Context ctx;
	private Handler handler;
	private LayoutInflater inflater;
	/**
	 * Null until SetLinkList runs. SetLinkList replaces a null argument with an empty list, so
	 * after the first call this field is never null.
	 */
	private List<LinkInfo> linkinfos = null;
	
	private CommandHelper helper = null;
	public NewsItemStyle1Adapter(Context ctx,Handler handler){
		this.ctx = ctx;
		this.handler = handler;
		this.helper =new CommandHelper(this.ctx, null, handler);
		this.inflater=(LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	/**
	 * 获取LinkInfo
	 */
	@Override
	public List<LinkInfo> GetLinkList() {
		// When the list is null, this returns a new empty list that is not kept, so adding to it
		// does not change the adapter.
		return linkinfos == null ? new ArrayList<LinkInfo>() : linkinfos;
	}
	/**
	 * 设置LinkInfo
	 */
	@Override
	public void SetLinkList(List<LinkInfo> linkList) {
		if(linkList == null) {
			this.linkinfos = new ArrayList<LinkInfo>();
		}else {
			this.linkinfos = linkList;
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
		// The row id is the position itself, for example 4 for the fifth row.
		return arg0;
	}
	public class ViewHolder{
		ImageView newsimage;
		TextView newstitle;
		TextView newsleftinfo;
		TextView newsrightinfo;
		ImageView newsicon;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if(convertView == null){
			convertView = inflater.inflate(R.layout.listitem_news_itemstyle1, null);
			holder = new ViewHolder();
			holder.newsimage = (ImageView)convertView.findViewById(R.id.news_image);
			holder.newstitle= (TextView)convertView.findViewById(R.id.news_title);
			holder.newsleftinfo = (TextView)convertView.findViewById(R.id.news_leftinfo);
			holder.newsrightinfo =(TextView)convertView.findViewById(R.id.news_rightinfo);
			holder.newsicon = (ImageView)convertView.findViewById(R.id.news_icon);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		// During a NoScrollListView measure pass, the row is returned as inflated or recycled,
		// with no item data or click listener set on it.
		if(parent instanceof NoScrollListView && ((NoScrollListView)parent).isonmeasure){
			MyLog.e("measure", "正在measure,所以直接返回");
			//正在计算
		}else{
			if(this.linkinfos ==null)return null;
			final LinkInfo item = this.linkinfos.get(position);;
			if(item ==null)return null;
			ImageLoader res =new ImageLoader(this.ctx, true);
			// An empty image URL clears the picture, so a recycled row does not keep the previous
			// item's image.
			if(!item.getLinkImage().equalsIgnoreCase("")){
				res.loadImage(item.getLinkImage(), holder.newsimage);
			}else{
				holder.newsimage.setImageDrawable(null);
			}
			holder.newstitle.setText(item.getLinkText());
			holder.newsleftinfo.setText(item.getLinkIntro());
			// The icon and right text are hidden first and shown again only for a non-empty 'icon'
			// or 'rightinfo' value, so a reused row never shows the extras of the item it held
			// before.
			holder.newsicon.setVisibility(View.GONE);
			holder.newsrightinfo.setVisibility(View.GONE);
			//有其他参数
			if(!item.getLinkPlusData().equalsIgnoreCase("")){
				HashMap<String,String> plusvalues = LeDuUtil.GetPara(item.getLinkPlusData(), "&");
				String newsicon=LeDuUtil.GetParaValue(plusvalues, "icon", "");
				String newsrightinfo=LeDuUtil.GetParaValue(plusvalues, "rightinfo", "");
				if(!newsicon.equalsIgnoreCase("")){
					holder.newsicon.setVisibility(View.VISIBLE);
					res.loadImage(newsicon, holder.newsicon);
				}
				if(!newsrightinfo.equalsIgnoreCase("")){
					holder.newsrightinfo.setVisibility(View.VISIBLE);
					holder.newsrightinfo.setText(newsrightinfo);
				}
				
			}
			// The listener is replaced on every bind, so it always holds the item now at this
			// position. An item with a null op does nothing when clicked.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(item.getLinkOP()!=null){
						CommandHelper helper =new CommandHelper(NewsItemStyle1Adapter.this.ctx, null, NewsItemStyle1Adapter.this.handler);
						helper.HandleOp(item.getLinkOP());
					}
				}
			});
		}
		return convertView;
	}
	
}
