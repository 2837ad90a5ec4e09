/*
 * Lists local files and folders from a FileItem list, each row showing an icon, a name, a size
 * line and a date. Files get the text-file icon and a formatted size; folders get the folder icon
 * and an item count. Tapping a row sends the Handler a message carrying the FileItem and a code
 * that differs for folders and files, which leaves browsing or opening to the receiver.
 */
package com.dorvotra.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melroro.R;
import com.dorvotra.entity.FileItem;
import com.dorvotra.utility.LeDuUtil;

import java.util.List;

public class LocalFilesAdapter extends BaseAdapter
{
	private Context ctx;
	private Handler handler;
	private List<FileItem> fileList;
	private LayoutInflater layoutInflater;

	public LocalFilesAdapter(Context ctx,Handler actionHandler)
	{
		this.ctx=ctx;
		this.handler = actionHandler;
		layoutInflater=LayoutInflater.from(this.ctx);
	}
	/**
	 * The list is stored as given, including null, so getCount and getView assume a list is set
	 * before the adapter is shown.
	 */
	public void SetFileList(List<FileItem> list)
	{
		fileList=list;
	}
	@Override
	public int getCount()
	{
		return fileList.size();
	}
	@Override
	public Object getItem( int position )
	{
		return position;
	}
	@Override
	public long getItemId( int position )
	{
		return position;
	}
	@Override
	public View getView( int position, View convertView, ViewGroup parent )
	{
		LocalFilesView view;
		// The item is read before the view is prepared and kept final so that the click listener
		// below refers to this row's item.
		final FileItem item = fileList.get( position );
		if ( convertView == null )
		{
			convertView = layoutInflater.inflate( R.layout.listitem_localfiles, null );
			view = new LocalFilesView();
			view.img = (ImageView) convertView.findViewById( R.id.localfiles_img );
			view.filename = (TextView) convertView.findViewById( R.id.localfiles_filename );
			view.filesize = (TextView) convertView.findViewById( R.id.localfiles_filesize );
			view.filedate = (TextView) convertView.findViewById( R.id.localfile_filedate );
			convertView.setTag( view );
		}
		else
			view = (LocalFilesView) convertView.getTag();
		view.filename.setText( item.getFileName() );
		if ( item.isFolder() == false )
		{
			view.img.setBackgroundResource( R.drawable.localfiles_txt );
			view.filesize.setText( LeDuUtil.countTxtNub( item.getFileSize() ) );
		}
		else
		{
			view.img.setBackgroundResource( R.drawable.localfiles_fold );
			// Folder rows show the count from getFolderSize between the two words; for example, 12
			// gives "文件夹12项".
			view.filesize.setText( "文件夹" + item.getFolderSize() + "项" );
		}
		view.filedate.setText( item.getFileData() );
		// The listener is replaced on every bind, so a recycled row reports the item it currently
		// shows.
		convertView.setOnClickListener( new View.OnClickListener()
		{
			public void onClick( View v )
			{
				Message msg=new Message();
				// browse into folder or open file
				if(item.isFolder())
					msg.what=10000008;
				else
					msg.what=10000007;
				msg.obj=item;
				handler.sendMessage(msg);
			}
		} );
		return convertView;
	}
	private class LocalFilesView
	{
		TextView filename;
		TextView filesize;
		TextView filedate;
		ImageView img;
	}
}
