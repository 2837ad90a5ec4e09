/*
 * Supplies grid cells for recommended books on the shelf. Each cell shows a cover image loaded
 * through ImageLoader, the title, and a flag for some book types. Cells are inflated once and
 * recycled, with their views cached in a holder on the tag. A null book list counts as zero cells,
 * and the stored Handler is never sent messages by any cell.
 */
package com.dorvotra.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melroro.R;
import com.dorvotra.entity.BookInfo;
import com.dorvotra.utility.imageloader.ImageLoader;

import java.util.List;

public class ShelfRecomAdapter extends BaseAdapter
{

	private Context ctx;
	private List<BookInfo> booklist = null;
	private LayoutInflater inflater;
	private Handler handler;

	public ShelfRecomAdapter( Context ctx, Handler actionHandler )
	{
		this.ctx = ctx;
		handler = actionHandler;
		inflater = (LayoutInflater) ctx.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
	}

	public void SetBookList( List<BookInfo> list )
	{
		booklist = list;
	}

	@Override
	public int getCount()
	{
		return booklist == null ? 0 : booklist.size();
	}

	@Override
	public Object getItem( int position )
	{
		return booklist.get( position );
	}

	@Override
	public long getItemId( int position )
	{
		return position;
	}

	@Override
	public View getView( int position, View convertView, ViewGroup parent )
	{
		GridBookShelf holder;
		if ( convertView == null )
		{
			convertView = inflater.inflate( R.layout.listitem_bookshelf_recom, null );
			holder = new GridBookShelf();
			holder.bookimg = (ImageView) convertView.findViewById( R.id.booklistitem_img );
			holder.flag = (ImageView) convertView.findViewById( R.id.booklistitem_flag );
			holder.text = (TextView) convertView.findViewById( R.id.booklistitem_text );
			convertView.setTag( holder );
		}
		else
			holder = (GridBookShelf) convertView.getTag();
		// Hidden before binding so that a recycled cell which showed a flag for an earlier book
		// does not keep it.
		holder.flag.setVisibility( View.GONE );
		BookInfo bean = booklist.get( position );
		if ( bean != null )
		{
			// A new loader is made for each bound cell, and it puts the cover into that cell's
			// image view.
			ImageLoader loader = new ImageLoader(ctx, true);
			loader.loadImage(bean.getBookImg(), holder.bookimg );
			holder.text.setText( bean.getBookTitle() );
			// book types from 2000 up are flagged
			if ( bean.getBookType() >= 2000 )
			{
				// The flag shows for a type of 2000 or above but not for 1999, and its drawable is
				// set each time it is shown.
				holder.flag.setVisibility( View.VISIBLE );
				holder.flag.setBackgroundResource( R.drawable.book_flag_dsf );
			}
		}
		return convertView;
	}

	private class GridBookShelf
	{
		ImageView bookimg;
		ImageView flag;
		TextView text;
	}
}
