/*
 * Binds LinkInfo entries to rows inflated from the same listitem_gamecenter_liststyle2 layout as
 * GameCenterListStyle2Adapter, but keeps the gift panel hidden. Each row therefore shows only the
 * icon, name, intro, flag image, action button and right-hand button. SetLinkList supplies the
 * backing list, and getView reuses rows through a ViewHolder kept in the view tag. The item's plus
 * data, split on '&' into a map, supplies righttext, packagename and flagimage. Clicks post a
 * Message with the item to the constructor's Handler: 30000001 from the action button and 30000002
 * from the row.
 */
package com.dorvotra.adapter.gamecenter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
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

public class GameCenterListStyle3Adapter extends BaseAdapter implements ILinkListAdapter {
	
  private Context ctx;	
  private LayoutInflater inflater;
  /**
   * Null until SetLinkList runs; getCount reads it without a check, so the list must be set before
   * the adapter is attached.
   */
  private List<LinkInfo> linkinfos = null;
	
  private CommandHelper helper = null;
  
  private Handler handler;
  
  public GameCenterListStyle3Adapter(Context context, Handler handler){
	ctx = context;
	this.handler = handler;
    helper = new CommandHelper(ctx, null, handler);
    inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
  }
	
  /**
   * Returns a new, unstored empty list when none is set, so callers never get null.
   */
  @Override
  public List<LinkInfo> GetLinkList() { return linkinfos == null ? new ArrayList<LinkInfo>():linkinfos;}
  /**
   * Null becomes an empty list; any other list is kept as the same object.
   */
  @Override
  public void SetLinkList(List<LinkInfo> linkinfos) { 	
	if(linkinfos == null)
	   this.linkinfos = new ArrayList<LinkInfo>();
	else
	  this.linkinfos = linkinfos;
  }
  
  @Override
  public int getCount() { return linkinfos.size();}
  @Override
  public Object getItem(int position) {  return linkinfos.get(position);} 
  @Override
  public long getItemId(int position) { return position;}
  
  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
	ViewHolder holder;	  
    if (convertView == null) {
      convertView = inflater.inflate(R.layout.listitem_gamecenter_liststyle2, null);
      
      holder = new ViewHolder();
	  holder.appicon = (ImageView) convertView.findViewById(R.id.listitem_app_icon);
	  holder.appflag = (ImageView) convertView.findViewById(R.id.listitem_flag_icon);	  
	  holder.appname = (TextView) convertView.findViewById(R.id.listitem_app_appname);
	  holder.appinfo = (TextView) convertView.findViewById(R.id.listitem_app_appintro);
	  holder.btn = (Button) convertView.findViewById(R.id.listitem_app_btn);
	  // Records the inflated background, text and colors, which every bind restores before the
	  // installed check.
	  holder.btnBg = holder.btn.getBackground();
	  holder.btnText = holder.btn.getText();
	  holder.btnColors = holder.btn.getTextColors();
	  holder.rightbtn = (Button)convertView.findViewById(R.id.listitem_flag_bottom);
	  
	  holder.applibaoflag = (ImageView) convertView.findViewById(R.id.listitem_libao_icon);
	  holder.libaoname = (TextView) convertView.findViewById(R.id.listitem_libao_name);
	  holder.libaoinfo = (TextView) convertView.findViewById(R.id.listitem_libao_intro);
	  holder.libaopanel = (RelativeLayout)convertView.findViewById(R.id.listitem_libaopanel);
	  
	  // The panel is hidden here at inflate as well as during each bind. A row returned early by
	  // the measuring check below, or one whose bind throws before the later call, still has no
	  // gift panel.
	  holder.libaopanel.setVisibility(View.GONE);
	  
	  convertView.setTag(holder);
    }
    else {
        holder = (ViewHolder) convertView.getTag();
    }
    
    // 如果父组件为 NoScrollListView 且正在measure，那么直接返回，不做加载了
    if((parent instanceof NoScrollListView) && ((NoScrollListView)parent).isonmeasure){
    	// The row is returned without binding, so a recycled row keeps its earlier item's content.
    	MyLog.e("measure", "正在measure,所以直接返回");
    	return  convertView;
    }
	
    if(linkinfos == null){
    	return null;
    }
    final LinkInfo  item = (LinkInfo)linkinfos.get(position);
    if(item == null) {
        return null;
    }    
	
    ImageLoader imgLoader = new ImageLoader(ctx, true); // 获取图片缓存实例
	
    // 加载Link图片
    String imgUrl = item.getLinkImage();  
    // An empty URL clears the icon rather than leaving a recycled row's old picture.
    if(!imgUrl.equalsIgnoreCase("")){
      imgLoader.loadImage(item.getLinkImage(), holder.appicon);
    }
    else holder.appicon.setImageDrawable(null);
    
    // 显示linkText 内容 and intro
    holder.appname.setText(item.getLinkText()); 
    holder.appinfo.setText(item.getLinkIntro());    
    
    // 如果是软件，那么显示下载的图标等信息
    try
    {
       // 显示应用下载的相应内容
       String plusdata = item.getLinkPlusData();
       // Lookups below return an empty string for missing keys, and an empty value is treated as
       // not set.
       HashMap<String,String> paras =  LeDuUtil.GetPara(plusdata,"&");
       
       // righttext 显示区域
       String rightimage = LeDuUtil.GetParaValue(paras, "righttext", "");
       // An empty righttext hides the right button with GONE. A non-empty one shows it again.
       if(!rightimage.equalsIgnoreCase("")){
         holder.rightbtn.setText(rightimage);       
         holder.rightbtn.setVisibility(View.VISIBLE);
       }
       else
       {
    	  holder.rightbtn.setVisibility(View.GONE); 
       }
       
       String packagename = "";
       // 显示Button图标  以及 下载的动作，还是打开的动作      
       packagename = LeDuUtil.GetParaValue(paras, "packagename", "");
       holder.btn.setBackgroundDrawable(holder.btnBg);
       holder.btn.setText(holder.btnText);
       holder.btn.setTextColor(holder.btnColors);
       // This must follow the righttext step so an installed app can hide the right button.
       // Example: a non-empty righttext sets it VISIBLE, then an installed package sets it GONE.
       if(!packagename.equalsIgnoreCase("")){
    	  // 如果已经安装，那么显示打开应用图标
    	  if(LeDuUtil.isAppInstalled(ctx, packagename)){ 
    		  holder.btn.setBackgroundResource(R.drawable.border_style11);
    		  holder.btn.setText("打开");
    		  holder.btn.setTextColor(Color.parseColor("#000000"));
    		  
    		  // 不显示右下角的widget
    		  holder.rightbtn.setVisibility(View.GONE); 
    	  }
       }
       
       // Set again on each bind because the listener captures the final item of this position.
       holder.btn.setOnClickListener(new View.OnClickListener(){
		    @Override
			public void onClick(View v) {
		      Message msg = new Message();
		      msg.what = 30000001;
		      msg.obj = item;
			  if(handler != null)  
				handler.sendMessage(msg);				  
		     }
       });
       
       // 显示 flagimage图标
       String flagindex = LeDuUtil.GetParaValue(paras, "flagimage", "");
       // An empty flagimage clears the flag view, so a reused row shows no stale flag.
       if(!flagindex.equalsIgnoreCase("")){
    	 imgLoader.loadImage(flagindex, holder.appflag); // 显示第二图片
       }
       else
       {
    	 holder.appflag.setImageDrawable(null);
       }
       
       holder.libaopanel.setVisibility(View.GONE);
       
    } catch (Exception e) {}
    
    // 添加监听事件
    convertView.setOnClickListener(new View.OnClickListener()
    {
      // Attached outside the try block, so it is refreshed even if reading the plus data fails. It
      // posts 30000002 with the item.
      public void onClick(View v) 
	  {
		  Message msg = new Message();
		  msg.what = 30000002;
		  msg.obj = item;
		  if(handler != null)  
			handler.sendMessage(msg);		  
	  }  
    });
   
    return convertView;
 }   
  
    //-----------Item内部类-----------  
    private class ViewHolder {    	
      public ImageView  appicon;
      public ImageView  appflag; 
      
      public TextView appname;
      public TextView appinfo;
      public Button btn;
      public Drawable btnBg;
      public CharSequence btnText;
      public ColorStateList btnColors;
      /**
       * Shows righttext; hidden when that is empty or the app is installed.
       */
      public Button rightbtn;
      
      public ImageView applibaoflag;   	
      public TextView  libaoname;
      public TextView  libaoinfo;
      public RelativeLayout libaopanel;
    }      
}
