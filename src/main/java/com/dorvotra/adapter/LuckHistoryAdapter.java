/*
 * Fills list rows with a user's nickname and the result they drew, shown in quotes and followed by
 * a fixed suffix. getCount and getItem treat a null list as empty. Each row keeps its two text
 * views in a ViewHolder on the view's tag. The Handler is stored, but no row sends it messages.
 */
package com.dorvotra.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melroro.R;
import com.dorvotra.entity.UserLuckInfo;

import java.util.List;

public class LuckHistoryAdapter extends BaseAdapter
{
	private Context ctx;
	private List<UserLuckInfo.LuckHistoryInfo> datalist = null;
	private LayoutInflater inflater;
	private Handler handler;

	public LuckHistoryAdapter(Context ctx, Handler actionHandler)
	{
		this.ctx = ctx;
		this.handler = actionHandler;
		inflater = (LayoutInflater) ctx.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
	}

	/**
	 * Accepts null, which getCount reports as zero rows.
	 */
	public void SetDataList( List<UserLuckInfo.LuckHistoryInfo> data )
	{
		datalist = data;
	}

	@Override
	public int getCount()
	{
		return datalist == null ? 0 : datalist.size();
	}

	@Override
	public Object getItem( int arg0 )
	{
		return datalist == null ? null : datalist.get( arg0 );
	}

	@Override
	public long getItemId( int arg0 )
	{
		return arg0;
	}

	@Override
	public View getView( int position, View convertView, ViewGroup parent )
	{
		ViewHolder holder;
		if ( convertView == null )
		{
			convertView = inflater.inflate( R.layout.listitem_luck_history, null );
			holder = new ViewHolder();
			holder.nickname = (TextView) convertView.findViewById( R.id.luck_item_nickname );
			holder.luckresult = (TextView) convertView.findViewById( R.id.luck_item_luckitem );
			convertView.setTag( holder );
		}
		else
			holder = (ViewHolder) convertView.getTag();
		// Any exception thrown while reading or binding the item is caught, and the row is
		// returned with whatever text it already held.
		try
		{
			UserLuckInfo.LuckHistoryInfo bean = datalist.get( position );
			if ( bean != null )
			{
				holder.nickname.setText( bean.getNickName() );
				// A result X is shown as X in double quotes followed by the suffix, e.g. "X"魔法道具.
				holder.luckresult.setText("\""+ bean.getLuckResult()+"\"魔法道具");
			}
		}
		catch ( Exception e )
		{

		}
		return convertView;
	}

	private class ViewHolder
	{
		TextView nickname;
		TextView luckresult;
	}

}
