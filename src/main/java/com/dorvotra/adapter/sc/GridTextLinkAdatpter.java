/*
 * Shows LinkInfo items as text cells in three columns, with a divider line to the right of each
 * cell except the third in a row, and passes each link's operation to a CommandHelper on tap.
 * SetLinkList stores the list, with null becoming empty, and getCount, getView and the listeners
 * read that stored list, so it must be set before views are requested. Cells are reused through a
 * holder kept in the view tag.
 */
package com.dorvotra.adapter.sc;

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

import java.util.ArrayList;
import java.util.List;

/**
 * 文字链接-3列
 */
public class GridTextLinkAdatpter  extends BaseAdapter implements ILinkListAdapter{
	private List<LinkInfo> linkinfos=null;
	private Integer[] backgroundids={R.drawable.listview_hotkeyword_1_selector,R.drawable.listview_hotkeyword_2_selector,R.drawable.listview_hotkeyword_3_selector,R.drawable.listview_hotkeyword_4_selector,R.drawable.listview_hotkeyword_5_selector,R.drawable.listview_hotkeyword_6_selector,R.drawable.listview_hotkeyword_7_selector,R.drawable.listview_hotkeyword_8_selector};
	private LayoutInflater inflater;
	private Context ctx;
	private Handler handler;
	private CommandHelper helper=null;
	public GridTextLinkAdatpter(Context c,Handler h){
		this.ctx=c;
		this.handler=h;
		helper=new CommandHelper(ctx, null, handler);
		inflater=(LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	@Override
	public List<LinkInfo> GetLinkList(){
		// Gives an unstored empty list when none has been set, so callers never see null.
		return linkinfos==null?new ArrayList<LinkInfo>():linkinfos;
	}
	@Override
	public void SetLinkList(List<LinkInfo> lis){
		if(lis==null){
			linkinfos = new ArrayList<LinkInfo>();
		}else{
			linkinfos=lis;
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
		ViewHolder vh=null;
		// New cells cache the text and divider views in a holder; recycled cells read the holder
		// from the tag.
		if(convertView==null){
			convertView=inflater.inflate(R.layout.listitem_gridtext, null);
			vh=new ViewHolder();
			vh.rightline=(ImageView) convertView.findViewById(R.id.grid_text_rightline);
			vh.text=(TextView) convertView.findViewById(R.id.grid_text);
			convertView.setTag(vh);
		}else{
			vh=(ViewHolder) convertView.getTag();
		}
		String text=linkinfos.get(position).getLinkText();
		vh.text.setText(text);
		// position % 3 == 2 picks the third column: positions 2, 5 and 8 hide their right line,
		// while 0, 1, 3 and 4 keep it.
		if(position%3==2){
			vh.rightline.setVisibility(View.GONE);
		}
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The item is read from the list at tap time, not at bind time, so a list changed
				// after binding yields the item now at that position.
				helper.HandleOp(linkinfos.get(position).getLinkOP());
			}
		});
		return convertView;
	}
	private class ViewHolder{
		TextView text;
		ImageView rightline;
	}
}
