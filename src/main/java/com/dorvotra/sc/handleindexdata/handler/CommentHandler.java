/*
 * Builds the comment block of an index page from a LinkListItem and returns it to the caller of
 * HandleIndexData. It fills the count label from the tag name, attaches a CommentAdapter when
 * there are links, and wires both comment buttons. A book id and name are read from the item's
 * plus-data string. They are shared by the adapter and the two click listeners, which pass them to
 * CommandHelper.BookComment.
 */
package com.dorvotra.sc.handleindexdata.handler;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.melroro.R;
import com.dorvotra.adapter.sc.CommentAdapter;
import com.dorvotra.base.CommandHelper;
import com.dorvotra.entity.sc.LinkListItem;
import com.dorvotra.interfaces.IHandleIndexData;
import com.dorvotra.interfaces.IIndexDataItem;
import com.dorvotra.utility.LeDuUtil;
import com.dorvotra.utility.MyLog;

import java.util.HashMap;

public class CommentHandler implements IHandleIndexData{

	@Override
	public View HandleIndexData(final Context context, final CommandHelper helper,
			LayoutInflater inflater, IIndexDataItem data, Handler handler) {
		// Only the inflate call is timed, and the elapsed milliseconds are logged after the
		// handler name, e.g. "comment:12".
		long starttime =  System.currentTimeMillis();
		View view = inflater.inflate(R.layout.part_sc_part_comment, null);
		long endtime= System.currentTimeMillis() - starttime;
		MyLog.e("watch6", HandlerName()+":"+String.valueOf(endtime));
		
		// Unchecked cast: data must be a LinkListItem or this throws before anything is filled.
		final LinkListItem linkData = (LinkListItem)data;
		
		TextView commentcount = (TextView)view.findViewById(R.id.comment_count);
		final TextView text2 = (TextView)view.findViewById(R.id.comment_btn1);
		final LinearLayout btn2 = (LinearLayout)view.findViewById(R.id.comment_btn2);
		TextView text3 = (TextView)view.findViewById(R.id.comment_btn2_text);
		
		ListView list = (ListView)view.findViewById(R.id.listview);
		commentcount.setText(linkData.getTagName());
		
		// With a null or empty link list, the second button gets a prompt to post the first
		// comment, and the list below keeps no adapter.
		if(linkData.getTagLinks()==null || linkData.getTagLinks().size()==0){
			text3.setText("我来第一个评论");
		}

		// The plus data is parsed with '&' as separator; when a key is absent, bookid falls back
		// to 0 and bookname to an empty string.
		HashMap<String, String> para = LeDuUtil.GetPara(linkData.getTagPlusData(),"&");
		final int  bookid = LeDuUtil.GetParaValue(para, "bookid", 0);
		final String  bookname = LeDuUtil.GetParaValue(para, "bookname", "");
		
		
		if( linkData.getTagLinks()!=null && linkData.getTagLinks().size()>0){
		    CommentAdapter adapter =new CommentAdapter(context, String.valueOf(bookid),bookname,handler);
			adapter.SetLinkList( linkData.getTagLinks());
			list.setAdapter(adapter);
		
		}
		

		// Listeners are attached only for a positive id and a non-empty name; otherwise both
		// buttons stay without a click action.
		if(bookid>0 && ! bookname.equalsIgnoreCase("")){

			text2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					helper.BookComment(String.valueOf(bookid),bookname);
				}
			});
			btn2.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					helper.BookComment(String.valueOf(bookid),bookname);
					
				}
			});

		}
		

		return view;
	}

	@Override
	public String HandlerName() {
		return "comment";
	}

}
