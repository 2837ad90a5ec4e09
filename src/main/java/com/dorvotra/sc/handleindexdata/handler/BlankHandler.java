/*
 * Produces a spacer view for the index page. Its height can be set by a heightdp value carried in
 * the item's plus-data; without that value the layout keeps its own height.
 */
package com.dorvotra.sc.handleindexdata.handler;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.melroro.R;
import com.dorvotra.base.CommandHelper;
import com.dorvotra.entity.sc.LinkListItem;
import com.dorvotra.interfaces.IHandleIndexData;
import com.dorvotra.interfaces.IIndexDataItem;
import com.dorvotra.utility.LeDuUtil;

//空白控件
public class BlankHandler implements IHandleIndexData{
	@Override
	public View HandleIndexData(Context context, CommandHelper helper, LayoutInflater inflater, IIndexDataItem indexItem, Handler callback) {
		LinkListItem	item		=	(LinkListItem) indexItem;
		View			view		=	inflater.inflate(R.layout.part_sc_part_blank,null);
		// The plus-data is split on "&" and the heightdp key is read with 0 as the default, so a
		// missing key leaves the height alone.
		Integer			heightDp	=	LeDuUtil.GetParaValue(LeDuUtil.GetPara(item.getTagPlusData(),"&"),"heightdp",Integer.valueOf(0));	//高度
		// The height is applied only when it is positive and the root is a LinearLayout; for
		// example, heightdp=20 becomes Dp2Px(context, 20) pixels at full width.
		if(heightDp>0&&(view instanceof LinearLayout))
		{
			LinearLayout	ll		=	(LinearLayout) view;
			LinearLayout.LayoutParams	lp		=	new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
			lp.height				=	LeDuUtil.Dp2Px(context,heightDp);
			ll.setLayoutParams(lp);
		}
		return view;
	}
	@Override
	public String HandlerName() {
		return "blank";
	}
}
