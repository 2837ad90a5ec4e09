/*
 * Binds a list of DownInfo download records to list rows. Each row shows a type icon, the name and
 * a status line with the size, and active downloads also show a percentage bar and a speed.
 * getView inflates or reuses a row, caches its child views in a ViewHolder stored as the row's
 * tag, then hands the holder and the item to UpdateItemView. The row's action button forwards
 * taps, with the row's DownInfo, to the Handler given at construction. SetDataList must supply a
 * list before the list view asks for getCount.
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
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melroro.R;
import com.dorvotra.entity.DownInfo;
import com.dorvotra.utility.LeDuUtil;

import java.util.List;

public class DownAdapter extends BaseAdapter {
	private Context ctx;
	private List<DownInfo> datalist=null;
	private LayoutInflater inflater;
	private Handler handler;

	public DownAdapter(Context ctx,Handler actionHandler) {
		this.ctx=ctx;
		this.handler = actionHandler;
		inflater = (LayoutInflater)ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	public List<DownInfo> GetDataList()
	{
		return datalist;
	}
	/**
	 * A null argument is ignored, so the previous list stays in place. The list is kept by
	 * reference, so the caller's later changes show up after a refresh.
	 */
	public void SetDataList(List<DownInfo> data)
	{
		if(data==null)
			return;
		datalist=data;
	}	

	/**
	 * Rewrites every field that a recycled row might still show from an earlier item, which is why
	 * each status branch sets the visibility of both the progress bar and the speed label.
	 */
	public void UpdateItemView(ViewHolder holder, DownInfo data) {
		if (data != null) {
			// Falls back to the unknown-file icon when the type matches none of the five listed
			// extensions. The comparison ignores case, so "APK" and "apk" pick the same icon.
			Integer resrc = R.drawable.downmanage_file_unknow;
			if (data.getFiletype().equalsIgnoreCase("txt"))
				resrc = R.drawable.downmanage_file_txt;
			else if (data.getFiletype().equalsIgnoreCase("rar"))
				resrc = R.drawable.downmanage_file_rar;
			else if (data.getFiletype().equalsIgnoreCase("zip"))
				resrc = R.drawable.downmanage_file_zip;
			else if (data.getFiletype().equalsIgnoreCase("apk"))
				resrc = R.drawable.downmanage_file_apk;
			else if (data.getFiletype().equalsIgnoreCase("doc"))
				resrc = R.drawable.downmanage_file_doc;
			// An APK that carries its own icon drawable shows that icon instead of the generic APK
			// picture.
			if(data.getFiletype().equalsIgnoreCase("apk")
					&&data.getDownicon()!=null)
				holder.img.setBackgroundDrawable(data.getDownicon());
			else
				holder.img.setBackgroundResource(resrc);
			
			holder.name.setText(data.getName());
							
			// download status codes
			switch(data.getStatus())
			{
				case 10000400: // waiting
					holder.progress.setVisibility(View.GONE);
					String waitinfo=LeDuUtil.countTxtNub(data.getFilesize())+" 等待下载";
					holder.downinfo.setText(waitinfo);
					holder.downspeed.setVisibility(View.INVISIBLE);
					break;
				case 10000401: // downloading
					holder.progress.setVisibility(View.VISIBLE);
					String downinfo=LeDuUtil.countTxtNub(data.getFilesize())+" 正在下载";
					holder.downinfo.setText(downinfo);					
					holder.progress.setMax(100);
					// Progress is only computed for a positive size, so the division below never
					// divides by zero. With a zero size the bar keeps whatever progress it last
					// held.
					if(Long.parseLong(data.getFilesize())>0)
					{
						// Multiplies by 100 before dividing so that integer division still yields
						// a percentage: 512 of 2048 bytes gives 51200/2048 = 25. A downloaded
						// count above the total is clamped to 100 on the next lines.
						long pro=(data.getDownloadsize()*100l)/Long.parseLong(data.getFilesize());
						int prog=(int)pro;
						if(prog>100)prog=100;
						holder.progress.setProgress(prog);
					}
					// The speed goes through the same formatter as the file size and is then
					// suffixed with "/S".
					holder.downspeed.setText(LeDuUtil.countTxtNub(String.valueOf(data.getDownspeed()))+"/S");
					holder.downspeed.setVisibility(View.VISIBLE);
					break;
				case 10000402: // cancelled
					holder.progress.setVisibility(View.GONE);
					String cancelinfo=LeDuUtil.countTxtNub(data.getFilesize())+" 已取消下载";
					holder.downinfo.setText(cancelinfo);
					holder.downspeed.setVisibility(View.INVISIBLE);
					break;
				case 10000403: // failed
					holder.progress.setVisibility(View.GONE);
					String failinfo=LeDuUtil.countTxtNub(data.getFilesize())+" 下载失败";
					holder.downinfo.setText(failinfo);
					holder.downspeed.setVisibility(View.INVISIBLE);
					break;
				case 10000404: // finished
					holder.progress.setVisibility(View.GONE);
					String failsucc=LeDuUtil.countTxtNub(data.getFilesize())+" 下载成功";
					holder.downinfo.setText(failsucc);
					holder.downspeed.setVisibility(View.INVISIBLE);
					break;					
				case 10000405: // paused
					holder.progress.setVisibility(View.GONE);
					String pauseinfo=LeDuUtil.countTxtNub(data.getFilesize())+" 已暂停";
					holder.downinfo.setText(pauseinfo);
					holder.downspeed.setVisibility(View.INVISIBLE);
					break;
			}
			
			// The row's DownInfo is stored on the button, so the click handler reads the item from
			// the view that was tapped.
			if(holder.fileactionbtn!=null)
				holder.fileactionbtn.setTag(data);
			holder.fileactionbtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					DownInfo info = null;
					if(arg0.getTag()!=null)
						info=(DownInfo)arg0.getTag();
					// The message code is chosen from the button's visible label, "打开" or "删除".
					// Any other label leaves what at its default of 0, and the item is still sent.
					Button mbtn = (Button) arg0;
					Message msg=new Message();
					if(mbtn.getText().toString().equalsIgnoreCase("打开"))
						msg.what=10000454;
					else if (mbtn.getText().toString().equalsIgnoreCase("删除"))
						msg.what=10000455;
					msg.obj=info;
					handler.sendMessage(msg);
				}
			});
		}
	}

	/**
	 * Assumes SetDataList has already been called with a list, because the field starts out null.
	 */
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView==null)
		{
			// Inflated without a parent, so the row is not attached here; the list view attaches
			// the returned view.
			convertView=inflater.inflate(R.layout.listitem_downitem, null);
			
			holder=new ViewHolder();
			holder.img=(ImageView)convertView.findViewById(R.id.downmanage_icon);
			holder.name=(TextView)convertView.findViewById(R.id.downmanage_name);
			holder.progress=(ProgressBar)convertView.findViewById(R.id.downmanage_progress);
			holder.downinfo=(TextView)convertView.findViewById(R.id.downmanage_downinfo);
			holder.downspeed=(TextView)convertView.findViewById(R.id.downmanage_downspeed);
			holder.fileaction=(RelativeLayout)convertView.findViewById(R.id.downmanage_fileaction);
			holder.fileactionbtn=(Button)convertView.findViewById(R.id.downmanage_fileactionbtn);
			// The holder is kept on the row so that a recycled view skips the findViewById lookups
			// in the else branch.
			convertView.setTag(holder);
		}
		else
			holder=(ViewHolder)convertView.getTag();
		
		UpdateItemView(holder, datalist.get(position));
		
		return convertView;
	}
	public class ViewHolder
	{
		public ImageView 		img;
		public TextView 		name;
		public ProgressBar	progress;
		public TextView 		downinfo;
		public TextView 		downspeed;
		public RelativeLayout fileaction;
		public Button			fileactionbtn;
	}

}
