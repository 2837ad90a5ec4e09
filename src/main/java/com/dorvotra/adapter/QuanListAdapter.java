/*
 * Displays a list of QuanInfo coupons. It tints the header strip and the type, amount and unit
 * text with each coupon's own color string, and shows the coupon's time, introduction and
 * condition. A status code picks an optional corner flag and a message. The row's click listener
 * then either shows that message as a toast or opens QuanInfoActivity with the coupon's id. Rows
 * reuse a ViewHolder kept on the view's tag.
 */
package com.dorvotra.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melroro.R;
import com.dorvotra.activity.QuanInfoActivity;
import com.dorvotra.entity.QuanInfo;
import com.dorvotra.utility.CustomToAst;

import java.util.ArrayList;
import java.util.List;

public class QuanListAdapter extends BaseAdapter
{

	private Context ctx;
	/**
	 * Starts as an empty list so getCount works before any list is set. SetQuanList may later
	 * replace it with null, which getCount treats as empty.
	 */
	private List<QuanInfo> quanList = new ArrayList<QuanInfo>();
	private LayoutInflater inflater;
	private Handler handler;

	public QuanListAdapter( Context ctx, Handler actionHandler )
	{
		this.ctx = ctx;
		this.handler = actionHandler;
		inflater = (LayoutInflater) ctx.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
	}

	public List<QuanInfo> GetQuanList()
	{
		return this.quanList;
	}

	public void SetQuanList( List<QuanInfo> list )
	{
		quanList = list;
	}

	@Override
	public int getCount()
	{
		return quanList == null ? 0 : quanList.size();
	}

	@Override
	public Object getItem( int position )
	{
		return quanList.get( position );
	}

	@Override
	public long getItemId( int position )
	{
		return position;
	}

	@Override
	public View getView( int position, View convertView, ViewGroup parent )
	{
		ViewHolder holder;
		if ( convertView == null )
		{
			convertView = inflater.inflate( R.layout.listitem_quan, null );
			holder = new ViewHolder();
			holder.flag = (ImageView) convertView.findViewById( R.id.quanitem_flag );
			holder.top = (ImageView) convertView.findViewById( R.id.quanitem_top );
			holder.quantype = (TextView) convertView.findViewById( R.id.quanitem_quan_name );
			holder.quanmoney = (TextView) convertView.findViewById( R.id.quanitem_quan_num );
			holder.quanunit = (TextView) convertView.findViewById( R.id.quanitem_quan_unit );
			holder.quaninfoleft = (TextView) convertView.findViewById( R.id.quanitem_info_left );
			holder.quantime = (TextView) convertView.findViewById( R.id.quanitem_info_right );
			holder.quanintro = (TextView) convertView.findViewById( R.id.quanitem_main_mid_text1 );
			holder.quancondition = (TextView) convertView.findViewById( R.id.quanitem_main_mid_text2 );
			convertView.setTag( holder );
		}
		else
			holder = (ViewHolder) convertView.getTag();

		if ( quanList == null )
			return null;
		final QuanInfo bean = quanList.get( position );
		if ( bean == null )
			return null;
		// Color.parseColor needs a color string it can parse, such as "#RRGGBB", and throws
		// IllegalArgumentException otherwise; the same string is parsed four times here.
		holder.top.setBackgroundColor( Color.parseColor( bean.getQuanColor() ) );
		holder.quantype.setText( bean.getQuanType() );
		holder.quantype.setTextColor( Color.parseColor( bean.getQuanColor() ) );
		holder.quanmoney.setText( String.valueOf( bean.getQuanMoney() ) );
		holder.quanmoney.setTextColor( Color.parseColor( bean.getQuanColor() ) );
		holder.quanunit.setText( bean.getQuanUnit() );
		holder.quanunit.setTextColor( Color.parseColor( bean.getQuanColor() ) );
		// The left info text is cleared on every bind so that a recycled row never keeps an old
		// value.
		holder.quaninfoleft.setText( "" );
		holder.quantime.setText( bean.getQuanTime() );
		holder.quanintro.setText( bean.getQuanIntro() );
		holder.quancondition.setText( bean.getQuanCondition() );
		// The flag is hidden first and only re-shown by a matching status, so any other status
		// leaves no flag behind from a reused row.
		holder.flag.setVisibility( View.GONE );
		String showinfo="书币券已使用";
		// 1 = used, 100 = near expiry, 99 = expired
		switch ( bean.getQuanStatus() )
		{
			case 1:
				holder.flag.setBackgroundResource( R.drawable.quan_used );
				holder.flag.setVisibility( View.VISIBLE );
				showinfo="书币券已使用";
				break;
			case 100:
				holder.flag.setBackgroundResource( R.drawable.quan_neardate );
				holder.flag.setVisibility( View.VISIBLE );
				showinfo="书币券已使用";
				break;
			case 99:
				holder.flag.setBackgroundResource( R.drawable.quan_outdate );
				holder.flag.setVisibility( View.VISIBLE );
				showinfo="书币券已过期,下次可得抓紧点:)";
				break;
		}
		// Copied into a final local so the anonymous listener can read it.
		final String status=showinfo;
		convertView.setOnClickListener( new android.view.View.OnClickListener()
		{
			public void onClick( View v )
			{
				// Statuses strictly between 0 and 100 show the toast: 1 shows the used message and
				// 99 the expired one. A status of 100, 0 or anything else opens the detail screen
				// instead.
				if ( bean.getQuanStatus()>0&&bean.getQuanStatus()<100 )
				{
					CustomToAst.ShowToast( ctx, status );
				}
				else
				{
					Intent intent = new Intent( ctx, QuanInfoActivity.class );
					// The id is sent as a string under the key "quanid", so the detail screen must
					// read it as a string extra.
					intent.putExtra( "quanid", String.valueOf( bean.getQuanID() ) );
					ctx.startActivity( intent );
				}
			}
		} );
		return convertView;
	}

	public class ViewHolder
	{
		private ImageView top;
		public TextView quantype;
		public TextView quanmoney;
		public TextView quanunit;
		public TextView quaninfoleft;
		public TextView quantime;
		public TextView quanintro;
		public TextView quancondition;
		private ImageView flag;
	}

}
