/*
 * Shows recently played games as rows of the listitem_gamecenter_liststyle1 layout, each with the
 * installed package's icon, the game name and a button in the open style. SetGameList keeps only
 * the games whose package is installed at the time of the call, and getView binds them through a
 * ViewHolder kept in the view tag. Unlike the link list adapters, this class posts no Message
 * itself: a row click launches the game's package directly through LeDuUtil.StartApp.
 */
package com.dorvotra.adapter.gamecenter;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.melroro.R;
import com.dorvotra.base.CommandHelper;
import com.dorvotra.entity.ApkInfo;
import com.dorvotra.entity.gamecenter.GameCenterItem;
import com.dorvotra.utility.LeDuUtil;
import com.dorvotra.utility.MyLog;
import com.dorvotra.utility.imageloader.ImageLoader;
import com.dorvotra.widget.noscroll.NoScrollListView;

import java.util.ArrayList;
import java.util.List;

public class GameCenterRecentPlayListAdapter extends BaseAdapter {
	
  private Context ctx;	
  private LayoutInflater inflater;
  /**
   * Null until SetGameList runs; getCount reads it without a check, so SetGameList must be called
   * before the adapter is attached.
   */
  private List<GameCenterItem> gameCenterList = null;
	
  private CommandHelper helper = null;
  
  private Handler handler;
  
  public GameCenterRecentPlayListAdapter(Context context, Handler handler){
	ctx = context;
	this.handler = handler;
    helper = new CommandHelper(ctx, null, handler);
    inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
  }
	
  /**
   * Never null: when no list is set, a new empty list is returned and not stored.
   */
  public List<GameCenterItem> GetGameList() { return gameCenterList == null ? new ArrayList<GameCenterItem>():gameCenterList;}
  /**
   * Builds a new list on each call, so the caller's list is not changed and installation is
   * checked again every time. Example: three games of which one is uninstalled leave two rows.
   */
  public void SetGameList(List<GameCenterItem> gameList) { 	
	// A null argument becomes an empty list. Games that are no longer installed are left out.
	gameCenterList = new ArrayList<GameCenterItem>();
	if(gameList != null)
		for(GameCenterItem item : gameList)
			if(LeDuUtil.isAppInstalled(ctx, item.getPackageName()))
				gameCenterList.add(item);
  }
  
  @Override
  public int getCount() { return gameCenterList.size();}
  @Override
  public Object getItem(int position) {  return gameCenterList.get(position);} 
  @Override
  public long getItemId(int position) { return position;}
  
  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
	ViewHolder holder;	  
    if (convertView == null) {
      // Reuses the first style's row layout; the flag and intro views are hidden on every bind.
      convertView = inflater.inflate(R.layout.listitem_gamecenter_liststyle1, null);
      holder = new ViewHolder();
	  holder.appicon = (ImageView) convertView.findViewById(R.id.listitem_app_icon);
	  holder.appflag = (ImageView) convertView.findViewById(R.id.listitem_app_flag);	  
	  
	  holder.appname = (TextView) convertView.findViewById(R.id.listitem_app_name);
	  holder.appinfo = (TextView) convertView.findViewById(R.id.listitem_app_info);
	  holder.btn = (Button) convertView.findViewById(R.id.listitem_btn);
	  
	  convertView.setTag(holder);
    }
    else {
        holder = (ViewHolder) convertView.getTag();
    }
    
    // 如果父组件为 NoScrollListView 且正在measure，那么直接返回，不做加载了
    if((parent instanceof NoScrollListView) && ((NoScrollListView)parent).isonmeasure){
    	MyLog.e("measure", "正在measure,所以直接返回");
    	// The row goes back unbound during a measure pass, keeping whatever it showed before.
    	return  convertView;
    }
	
    if(gameCenterList == null){
    	return null;
    }
    final GameCenterItem  item = (GameCenterItem)gameCenterList.get(position);
    if(item == null) {
        return null;
    }    
	
    ImageLoader imgLoader = new ImageLoader(ctx, true); // 获取图片缓存实例	
    // 使用已安装应用的图标，未找到应用时不显示该项
    ApkInfo apkinfo = LeDuUtil.getApkInfoByPackageName(ctx, item.getPackageName());
    // The icon comes from the installed package. SetGameList keeps only installed games; one
    // removed since then keeps its row with the icon cleared.
    if (apkinfo!=null)
    {
    	// The icon is set as the view's background, not as its image content.
    	holder.appicon.setBackgroundDrawable(apkinfo.getIcon());
    }
    else
    	holder.appicon.setBackgroundDrawable(null);
    // INVISIBLE keeps the flag's space in the layout, while the intro below uses GONE and gives
    // its space up.
    holder.appflag.setVisibility(View.INVISIBLE);
    // 显示游戏名称，隐藏介绍
    holder.appname.setText(item.getGameName()); 
    holder.appinfo.setVisibility(View.GONE);    
    // 应用已安装，显示打开按钮
    try {
	  // Every row gets the installed style without a check, because the list holds only games that
	  // were installed when SetGameList ran.
	  holder.btn.setBackgroundResource(R.drawable.border_style11);
	  holder.btn.setText("打开");
	  holder.btn.setTextColor(Color.parseColor("#000000"));
	} catch (Exception e) {
		
	} 
    
    // Set on every bind so that the click launches the package of the item now shown in this row.
    convertView.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View v) 
	  {
		  try {
			// Any exception from launching the app is swallowed here.
			LeDuUtil.StartApp(ctx, item.getPackageName());
		} catch (Exception e) {
			
		}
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
    }      
}
