/*
 * Shows comments as rows of listitem_comment built from LinkInfo entries. The link image is the
 * avatar, the link text is the nickname, the intro is the HTML body, and an optional 'time' value
 * comes from the plus data. Each row's reply button calls CommandHelper.BookComment with the book
 * id and name given at construction, prefilled with '@' and the commenter's nickname. SetLinkList
 * must run before the adapter is shown, since getCount reads the list without a null check. While
 * a NoScrollListView parent reports isonmeasure, rows are returned unbound.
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
import android.widget.RelativeLayout;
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
 * 评论列表
 */
public class CommentAdapter extends BaseAdapter implements ILinkListAdapter {

	private Context ctx;
	private Handler handler;
	private List<LinkInfo> linkinfos = null;
	/**
	 * Shared by every row's reply listener. It is built once with the adapter's context and
	 * handler.
	 */
	private CommandHelper helper = null;
	private LayoutInflater inflater;
	
	/**
	 * The book the comments belong to. These values are passed unchanged to every reply.
	 */
	private String bookid,bookname;
	public CommentAdapter(Context ctx,String bookid,String bookname,Handler handler){
		this.ctx = ctx;
		this.handler = handler;
		this.bookid = bookid;
		this.bookname = bookname;
		this.helper = new CommandHelper(this.ctx, null, handler);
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
	private class ViewHolder{
		ImageView userimg;
		TextView nickname;
		RelativeLayout reply;
		TextView time;
		TextView content;
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if(convertView == null){
			convertView = inflater.inflate(R.layout.listitem_comment, null);
			holder = new ViewHolder();
			holder.userimg = (ImageView)convertView.findViewById(R.id.comment_userimg);
			holder.nickname= (TextView)convertView.findViewById(R.id.comment_nickname);
			holder.reply= (RelativeLayout)convertView.findViewById(R.id.comment_reply);
			holder.time= (TextView)convertView.findViewById(R.id.comment_time);
			holder.content = (TextView)convertView.findViewById(R.id.comment_content);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		if(parent instanceof NoScrollListView && ((NoScrollListView)parent).isonmeasure){
			MyLog.e("measure", "正在measure,所以直接返回");
			//正在计算
		}else{
			// An empty avatar URL skips loading and clears the recycled row's old image.
			if(!linkinfos.get(position).getLinkImage().equalsIgnoreCase("")){
				ImageLoader res =new ImageLoader(this.ctx, true);
				res.loadImage(linkinfos.get(position).getLinkImage(), holder.userimg);
			}else{
				holder.userimg.setImageDrawable(null);
			}
			holder.nickname.setText(linkinfos.get(position).getLinkText());
			// The intro is parsed as HTML, so tags in it are rendered rather than shown as plain
			// text.
			holder.content.setText(Html.fromHtml(linkinfos.get(position).getLinkIntro()));
			// INVISIBLE rather than GONE keeps the space the time view takes in the row, whether
			// or not a time is shown.
			if(linkinfos.get(position).getLinkPlusData().equalsIgnoreCase("")){
				holder.time.setVisibility(View.INVISIBLE);
			}else{
				HashMap<String,String> plusvalues = LeDuUtil.GetPara(linkinfos.get(position).getLinkPlusData(), "&");
				// Only the 'time' key is read. An empty value hides the view, the same as empty
				// plus data does.
				String time=LeDuUtil.GetParaValue(plusvalues, "time", "");
				if(time.equalsIgnoreCase("")){
					holder.time.setVisibility(View.INVISIBLE);
				}else{
					holder.time.setVisibility(View.VISIBLE);
					holder.time.setText(time);
				}
			}
			
			// Rebound on every bind so the reply names the comment now at this position. For
			// example, nickname 'Reader' gives the reply text '@Reader'.
			holder.reply.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					helper.BookComment(bookid, bookname, "@"+linkinfos.get(position).getLinkText());
				}
			});
			
		}
		return convertView;
	}
	
}
