/*
 * Binds a list of LinkInfo entries to rows inflated from listitem_gamecenter_liststyle1, each with
 * an icon, a flag image, a name, an intro and an action button. SetLinkList supplies the backing
 * list, which the BaseAdapter methods read directly. getView reuses rows through a ViewHolder kept
 * in the view tag. Per-item settings come from the item's plus data, split on '&' into a map that
 * chooses the button style and the flag image. Clicks are not handled here: each posts a Message
 * carrying the clicked LinkInfo to the Handler given to the constructor.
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

public class GameCenterListStyle1Adapter extends BaseAdapter implements ILinkListAdapter {
	
  private Context ctx;	
  private LayoutInflater inflater;
  /**
   * Stays null until SetLinkList runs, and getCount reads it without a check, so the list has to
   * be set before the adapter is attached to a view.
   */
  private List<LinkInfo> linkinfos = null;
	
  private CommandHelper helper = null;
  
  /**
   * Receives every click Message; when it is null, clicks are dropped.
   */
  private Handler handler;
  
  public GameCenterListStyle1Adapter(Context context, Handler handler){
	ctx = context;
	this.handler = handler;
    helper = new CommandHelper(ctx, null, handler);
    inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
  }
	
  /**
   * Never returns null: when no list is set, it returns a new empty ArrayList that is not stored,
   * so adding to it does not change the adapter.
   */
  @Override
  public List<LinkInfo> GetLinkList() { return linkinfos == null ? new ArrayList<LinkInfo>():linkinfos;}
  /**
   * A null argument becomes an empty list; otherwise the caller's list object is kept as is, so
   * later changes to it show up when rows are next bound.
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
      convertView = inflater.inflate(R.layout.listitem_gamecenter_liststyle1, null);
      holder = new ViewHolder();
	  holder.appicon = (ImageView) convertView.findViewById(R.id.listitem_app_icon);
	  holder.appflag = (ImageView) convertView.findViewById(R.id.listitem_app_flag);	  
	  
	  holder.appname = (TextView) convertView.findViewById(R.id.listitem_app_name);
	  holder.appinfo = (TextView) convertView.findViewById(R.id.listitem_app_info);
	  holder.btn = (Button) convertView.findViewById(R.id.listitem_btn);
	  // These three values record the button as inflated, once per row view, so every later bind
	  // can restore that style before checking whether the app is installed.
	  holder.btnBg = holder.btn.getBackground();
	  holder.btnText = holder.btn.getText();
	  holder.btnColors = holder.btn.getTextColors();
	  
	  convertView.setTag(holder);
    }
    else {
        holder = (ViewHolder) convertView.getTag();
    }
    
    // 如果父组件为 NoScrollListView 且正在measure，那么直接返回，不做加载了
    if((parent instanceof NoScrollListView) && ((NoScrollListView)parent).isonmeasure){
    	// The row is returned unbound: a recycled row still shows its previous item, and a new row
    	// shows the layout defaults.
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
    // An empty URL clears the icon, so a recycled row does not keep the previous item's picture.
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
       // Every lookup below falls back to an empty string when a key is missing, and an empty
       // value counts as not set.
       HashMap<String,String> paras =  LeDuUtil.GetPara(plusdata,"&");
       
       String packagename = "";
       // 显示Button图标  以及 下载的动作，还是打开的动作      
       packagename = LeDuUtil.GetParaValue(paras, "packagename", "");
       // The button only changes to the "打开" style when a package name is given and that app is
       // installed. Otherwise it shows the style it was inflated with.
       holder.btn.setBackgroundDrawable(holder.btnBg);
       holder.btn.setText(holder.btnText);
       holder.btn.setTextColor(holder.btnColors);
       // Example: if packagename is given and that app is installed, the button gets the
       // border_style11 background, the text 打开 and black text. If the app is not installed, or
       // packagename is missing, the button keeps the restored inflated style.
       if(!packagename.equalsIgnoreCase("")){
    	  // 如果已经安装，那么显示打开应用图标
    	  if(LeDuUtil.isAppInstalled(ctx, packagename)){ 
    		  holder.btn.setBackgroundResource(R.drawable.border_style11);
    		  holder.btn.setText("打开");
    		  holder.btn.setTextColor(Color.parseColor("#000000"));
    	  }
       }
         
       // 显示 flagimage图标
       String flagindex = LeDuUtil.GetParaValue(paras, "flagimage", "");
       // There is no else branch: with an empty flagimage, the flag view keeps whatever it showed
       // last.
       if(!flagindex.equalsIgnoreCase("")){
    	 imgLoader.loadImage(flagindex, holder.appflag); // 显示第二图片
       }  
       
       // These listeners are replaced on every bind because each one captures the final item for
       // this position. The button posts 30000001, while the icon, name and intro post 30000002,
       // so the handler can tell them apart.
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
       
       holder.appicon.setOnClickListener(new View.OnClickListener(){
   	    public void onClick(View v) {
   		      Message msg = new Message();
 		      msg.what = 30000002;
 		      msg.obj = item;
 			  if(handler != null)  
 				handler.sendMessage(msg);
   	    }  
       });
       
       holder.appname.setOnClickListener(new View.OnClickListener(){
      	    public void onClick(View v) {
      		      Message msg = new Message();
      		      msg.what = 30000002;
      		      msg.obj = item;
      			  if(handler != null)  
      				handler.sendMessage(msg);
      	    }  
       });
       
       holder.appinfo.setOnClickListener(new View.OnClickListener(){
      	    public void onClick(View v) {
      		      Message msg = new Message();
       		      msg.what = 30000002;
      		      msg.obj = item;
      			  if(handler != null)  
       			 handler.sendMessage(msg);
      	    }  
       });
    
    } catch (Exception e) {}
   
    // Any exception inside the try block is swallowed, the fields after it stay as they were, and
    // the row is still returned.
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
    }      
}
