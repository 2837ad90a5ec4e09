/*
 * Shows a list of FontItem entries. Each row has a display name, either a preview image loaded
 * from the item's image address or a text sample, a formatted size, and an action button. The
 * button's label reflects whether the font is in use, downloaded or still to download. Rows are
 * built or recycled in getView with a ViewHolder kept as the row's tag, and getItemViewHolder
 * later reads that holder back through the ListView passed at construction. Button taps are not
 * handled here: each one sends the row position to the supplied Handler.
 */
package com.dorvotra.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.melroro.R;
import com.dorvotra.entity.FontItem;
import com.dorvotra.utility.LeDuUtil;
import com.dorvotra.utility.imageloader.ImageLoader;

import java.util.List;

public class FontAdapter extends BaseAdapter {
	private Context ctx;
	private List<FontItem> datalist = null;
	private LayoutInflater inflater;
	private Handler handler;
	private ListView listview;

	public FontAdapter(Context ctx, ListView list, Handler actionHandler) {
		this.ctx = ctx;
		this.handler = actionHandler;
		this.listview = list;
		inflater = (LayoutInflater) ctx
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public List<FontItem> GetDataList() {
		return datalist;
	}

	public void SetDataList(List<FontItem> data) {
		if (data == null)
			return;
		datalist = data;
	}

	@Override
	public int getCount() {
		return datalist.size();
	}

	@Override
	public Object getItem(int arg0) {
		return datalist.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	/**
	 * Maps an adapter position to an on-screen child by subtracting the first visible position;
	 * for example, position 7 with row 5 at the top gives child 2. The position must be visible,
	 * because getChildAt returns no view for rows off screen.
	 */
	public ViewHolder getItemViewHolder(int position) {

		int firstVisiblePosition = listview.getFirstVisiblePosition();
		int wantPosition = position - firstVisiblePosition;
		ViewHolder viewHolder = (ViewHolder) listview.getChildAt(wantPosition)
				.getTag();
		return viewHolder;
	}

	@Override
	public View getView(final int pos, View arg1, ViewGroup arg2) {
		ViewHolder holder;
		if (arg1 == null) {
			arg1 = inflater.inflate(R.layout.listitem_fontitem, null);

			holder = new ViewHolder();
			holder.displayname = (TextView) arg1
					.findViewById(R.id.font_displayname);
			holder.fonttext = (TextView) arg1.findViewById(R.id.font_text);
			holder.fontsize = (TextView) arg1.findViewById(R.id.font_fontsize);
			holder.fontimg = (ImageView) arg1.findViewById(R.id.font_img);
			holder.fontactionbtn = (Button) arg1
					.findViewById(R.id.font_actionbtn);
			arg1.setTag(holder);
		} else
			holder = (ViewHolder) arg1.getTag();
		FontItem item = datalist.get(pos);
		if (item != null) {
			holder.displayname.setText(item.getFontDisplayName());
			// An empty image string means there is no preview, so the text sample is shown
			// instead. Both views get their visibility set on every bind because rows are reused.
			if (!item.getFontImg().equalsIgnoreCase("")) {
				holder.fontimg.setVisibility(View.VISIBLE);
				holder.fonttext.setVisibility(View.GONE);
				// A new loader is created each time a row with a preview is bound.
				ImageLoader imgLoader = new ImageLoader(ctx, true);
				imgLoader.loadImage(item.getFontImg(), holder.fontimg);
			} else {
				holder.fontimg.setVisibility(View.GONE);
				holder.fonttext.setVisibility(View.VISIBLE);
			}
			// A size of "0" or an empty size hides the label but keeps its space, since it uses
			// INVISIBLE rather than GONE.
			if (item.getFontSize().equalsIgnoreCase("0")
					|| item.getFontSize().equalsIgnoreCase("")) {
				holder.fontsize.setVisibility(View.INVISIBLE);
			} else {
				holder.fontsize.setVisibility(View.VISIBLE);
				holder.fontsize.setText(LeDuUtil.countTxtNub(item.getFontSize()));
			}

			// In-use takes precedence over downloaded, so an item that is both shows the in-use
			// label and style.
			if (item.getIsInUse()) {
				holder.fontactionbtn.setText("正在使用");
				holder.fontactionbtn
						.setBackgroundResource(R.drawable.clickbtn_style4_selector);
			} else if(item.getHasDown()) {
				holder.fontactionbtn.setText("点击使用");
				holder.fontactionbtn
						.setBackgroundResource(R.drawable.clickbtn_style1_selector);
			}else{
				holder.fontactionbtn.setText("点击下载");
				holder.fontactionbtn
						.setBackgroundResource(R.drawable.clickbtn_style1_selector);
			}
			holder.fontactionbtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Message msg = new Message();
					// font item clicked
					msg.what = 10000501;
					// The position is captured at bind time, so the receiver must look the item up
					// by index in the current list.
					msg.obj = pos;
					handler.sendMessage(msg);
				}
			});
		}
		return arg1;
	}

	public class ViewHolder {
		public TextView fonttext;
		public TextView displayname;
		public TextView fontsize;
		public ImageView fontimg;
		public Button fontactionbtn;
	}

}
