/*
 * Binds LinkInfo entries into one of three row layouts, chosen per item by the 'styletype' value
 * in its plus data. 'list1' uses itemstyle1 (picture, texts, optional icon and right text),
 * 'list3' uses itemstyle3 (three pictures and an optional icon), and every other value, including
 * the default 'list2', uses itemstyle2 (picture and text only). getView first parses the plus
 * data, then reuses the recycled row only if its ViewHolder was built for the same style, then
 * binds unless a NoScrollListView parent reports isonmeasure. SetLinkList must run before the
 * adapter is shown, since getCount reads the list without a null check. A click hands the item's
 * op to a new CommandHelper.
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
public class NewsItemStyle2Adapter extends BaseAdapter implements ILinkListAdapter {

	private Context ctx;
	private Handler handler;
	private LayoutInflater inflater;
	private List<LinkInfo> linkinfos = null;
	
	private CommandHelper helper = null;
	public NewsItemStyle2Adapter(Context ctx,Handler handler){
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
		return arg0;
	}

	/**
	 * Fields the inflated layout does not provide stay null. The itemstyle2 layout sets no icon or
	 * right text, only list3 fills newsimage2 and newsimage3, and list3 has no right text.
	 * styletype records which layout the row was inflated from.
	 */
	private class ViewHolder{
		ImageView newsimage;
		TextView newstitle;
		TextView newsinfo;
		ImageView newsicon;
		TextView newsrightinfo;
		
		ImageView newsimage2;
		ImageView newsimage3;
		String styletype;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The item is read before any row is inflated, because its plus data decides which layout
		// the row needs.
		if(this.linkinfos ==null)return null;
		final LinkInfo item = this.linkinfos.get(position);
		if(item ==null)return null;
		
		// These defaults apply when the plus data is empty: no icon, no right text, no extra
		// images and the list2 style. For example, an item with empty plus data always gets the
		// itemstyle2 layout.
		String newsicon="",newsrightinfo="",styletype="list2",newsimage2="",newsimage3="";
		boolean bookpicmode=false;//证件照模式
		//分析参数
		if(!item.getLinkPlusData().equalsIgnoreCase("")){
			HashMap<String,String> plusvalues = LeDuUtil.GetPara(item.getLinkPlusData(), "&");
			newsicon=LeDuUtil.GetParaValue(plusvalues, "icon", "");//图标
			newsrightinfo=LeDuUtil.GetParaValue(plusvalues, "rightinfo", "");//右边信息
			// The style comparisons below ignore case, so 'LIST3' selects the three-image layout,
			// while a value such as 'grid' ends in the itemstyle2 branch.
			styletype=LeDuUtil.GetParaValue(plusvalues, "styletype", "list2");//样式 list1 左图，list2上图，list3多图
			newsimage2=LeDuUtil.GetParaValue(plusvalues, "newsimage2", "");//图片2
			newsimage3=LeDuUtil.GetParaValue(plusvalues, "newsimage3", "");//图片3
			String bookpicmode_s=LeDuUtil.GetParaValue(plusvalues, "bookpicmode", "false");//证件照模式
			bookpicmode = LeDuUtil.getBoolValue(bookpicmode_s, false);
		}
		ViewHolder holder = null;
		// The layout is chosen on inflation; a recycled row built for another style is inflated
		// again.
		if(convertView == null || !styletype.equalsIgnoreCase(((ViewHolder)convertView.getTag()).styletype)){
			if(styletype.equalsIgnoreCase("list1")){
				convertView = inflater.inflate(R.layout.listitem_news_itemstyle1, null);
				holder = new ViewHolder();
				holder.newsimage = (ImageView)convertView.findViewById(R.id.news_image);
				holder.newstitle= (TextView)convertView.findViewById(R.id.news_title);
				holder.newsinfo = (TextView)convertView.findViewById(R.id.news_leftinfo);
				holder.newsrightinfo =(TextView)convertView.findViewById(R.id.news_rightinfo);
				holder.newsicon = (ImageView)convertView.findViewById(R.id.news_icon);
			}else if(styletype.equalsIgnoreCase("list3")){
				convertView = inflater.inflate(R.layout.listitem_news_itemstyle3, null);
				holder = new ViewHolder();
				holder.newsicon = (ImageView)convertView.findViewById(R.id.news_icon);
				holder.newsimage = (ImageView)convertView.findViewById(R.id.news_image);
				holder.newsimage2 = (ImageView)convertView.findViewById(R.id.news_image2);
				holder.newsimage3 = (ImageView)convertView.findViewById(R.id.news_image3);
				holder.newstitle= (TextView)convertView.findViewById(R.id.news_title);
				holder.newsinfo = (TextView)convertView.findViewById(R.id.news_info);
				
			}else{
				convertView = inflater.inflate(R.layout.listitem_news_itemstyle2, null);
				
				holder = new ViewHolder();
				holder.newsimage = (ImageView)convertView.findViewById(R.id.news_image);
				holder.newstitle= (TextView)convertView.findViewById(R.id.news_title);
				holder.newsinfo = (TextView)convertView.findViewById(R.id.news_info);
			}
			
			// Stored so that on the next recycle the row can be checked against the item's style;
			// if they differ, a new row is inflated instead of reusing this one.
			holder.styletype = styletype;
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		// Binding happens only outside a NoScrollListView measure pass. During one, the row that
		// was chosen or inflated is returned without this item's data or a click listener.
		if(parent instanceof NoScrollListView && ((NoScrollListView)parent).isonmeasure){
			MyLog.e("measure", "正在measure,所以直接返回");
			//正在计算
		}else{
			ImageLoader res =new ImageLoader(this.ctx, true);
			if(!item.getLinkImage().equalsIgnoreCase("")){
				res.loadImage(item.getLinkImage(), holder.newsimage);
			}else{
				holder.newsimage.setImageDrawable(null);
			}
			holder.newstitle.setText(item.getLinkText());
			holder.newsinfo.setText(item.getLinkIntro());
			// The null checks are needed because the itemstyle2 row has neither view. Both views
			// are hidden first so a reused row drops the previous item's extras.
			if(holder.newsicon!=null)
				holder.newsicon.setVisibility(View.GONE);
			if(holder.newsrightinfo!=null)
				holder.newsrightinfo.setVisibility(View.GONE);
			if(!newsicon.equalsIgnoreCase("") && holder.newsicon!=null){
				// The icon is shown only in list1 and list3 rows, the two layouts that look up an
				// icon view.
				if(styletype.equalsIgnoreCase("list1") || styletype.equalsIgnoreCase("list3")){
					holder.newsicon.setVisibility(View.VISIBLE);
					res.loadImage(newsicon, holder.newsicon);
				}
			}
			if(!newsrightinfo.equalsIgnoreCase("") && holder.newsrightinfo!=null){
				// The right text is shown only in list1 rows. The list3 layout has no view for it.
				if(styletype.equalsIgnoreCase("list1")){
					holder.newsrightinfo.setVisibility(View.VISIBLE);
					holder.newsrightinfo.setText(newsrightinfo);
				}
			}
			// The second and third images are bound only for list3; an empty URL clears the image
			// the recycled view had.
			if(styletype.equalsIgnoreCase("list3") && holder.newsimage2!=null){
				if(!newsimage2.equalsIgnoreCase(""))res.loadImage(newsimage2, holder.newsimage2);
				else holder.newsimage2.setImageDrawable(null);
			}
			if(styletype.equalsIgnoreCase("list3") && holder.newsimage3!=null){
				if(!newsimage3.equalsIgnoreCase(""))res.loadImage(newsimage3, holder.newsimage3);
				else holder.newsimage3.setImageDrawable(null);
			}
			
			// Replaced on every bind so the click uses the item now at this position. Nothing
			// happens when the op is null.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(item.getLinkOP()!=null){
						CommandHelper helper =new CommandHelper(NewsItemStyle2Adapter.this.ctx, null, NewsItemStyle2Adapter.this.handler);
						helper.HandleOp(item.getLinkOP());
					}
					
				}
			});
		}
		return convertView;
	}
	
}
