/*
 * Builds the recent games section, or nothing. It reads toprows (default 3) and alwaysshow
 * (default false) from the item's &-separated tag plus data, loads that many recent GameCenterItem
 * records, and checks whether any of them is installed. With an installed game, the grid gets
 * GameCenterRecentPlayListAdapter, driven by the caller's handler. With none, the section is
 * dropped by returning null, unless alwaysshow is true, in which case the no-game placeholder is
 * shown instead.
 */
package com.dorvotra.sc.handleindexdata.handler.gamecenter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melroro.R;
import com.dorvotra.adapter.gamecenter.GameCenterRecentPlayListAdapter;
import com.dorvotra.base.CommandHelper;
import com.dorvotra.entity.gamecenter.GameCenterItem;
import com.dorvotra.entity.sc.LinkListItem;
import com.dorvotra.interfaces.IHandleIndexData;
import com.dorvotra.interfaces.IIndexDataItem;
import com.dorvotra.utility.LeDuUtil;
import com.dorvotra.utility.MyLog;
import com.dorvotra.utility.imageloader.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GameCenterRecentPlayHandler implements IHandleIndexData {
	@Override
	public View HandleIndexData(final Context ctx, final CommandHelper helper,
			LayoutInflater inflater, IIndexDataItem indexitem, Handler handler) {

		if (!(indexitem instanceof LinkListItem))
			return null;

		final LinkListItem item = (LinkListItem) indexitem;

		long startTime = System.currentTimeMillis();
		View view = inflater.inflate(R.layout.part_gamecenter_part_mygame,
				null);

		long takeTime = System.currentTimeMillis() - startTime;
		MyLog.e("watch6", this.HandlerName() + ":" + String.valueOf(takeTime));

		ImageLoader imgloader = new ImageLoader(ctx, true);

		// 填充顶部区域
		LinearLayout toplayout = (LinearLayout) view
				.findViewById(R.id.imagebook_top);
		ImageView topimg = (ImageView) view.findViewById(R.id.imagebook_topimg);
		TextView toptitle = (TextView) view.findViewById(R.id.imagebook_toptext);
		TextView topmore = (TextView) view.findViewById(R.id.imagebook_topmore);
		RelativeLayout layoutnogame=(RelativeLayout) view.findViewById(R.id.mygame_nogame);

		if (!item.getTagImage().equalsIgnoreCase(""))
			imgloader.loadImage(item.getTagImage(), topimg);
		if (item.getTagName().equalsIgnoreCase(""))
			toplayout.setVisibility(View.GONE);
		else
			toptitle.setText(item.getTagName());

		if (item.getMoreOP() != null) {
			topmore.setText(item.getMoreOP().getRecomText());
			topmore.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					helper.HandleOp(item.getMoreOP());
				}
			});
		} else
			topmore.setVisibility(View.GONE);

		GridView booklist = (GridView) view.findViewById(R.id.booklist);

		List<GameCenterItem> li = new ArrayList<>();
		//取出可以显示最近玩游戏的个数，toprows
		Integer size = 3;
		HashMap<String, String> tagplusdata = LeDuUtil.GetPara(
				item.getTagPlusData(), "&");
		size = LeDuUtil.GetParaValue(tagplusdata, "toprows", 3);
		//如果必须显示则VISIBLE
		Boolean CanAlwaysShow=false;
		CanAlwaysShow=LeDuUtil.getBoolValue(LeDuUtil.GetParaValue(tagplusdata, "alwaysshow","false"),false);

		//从数据库中加载数据最近玩的游戏
		li = GameCenterItem.GetRecentPlayGameList(ctx, size);
		// A null result is treated as an empty list, so the loop below finds nothing installed.
		if(li==null)li=new ArrayList<>();

		//查找是否有已经安装的游戏
		Boolean HasInstallApp=false;
		// Stops at the first installed package; one installed game is enough to show the whole
		// list, uninstalled entries included.
		for(GameCenterItem lis:li)
		{
			if (LeDuUtil.isAppInstalled(ctx, lis.getPackageName())) {
				HasInstallApp=true;
				break;
			}
		}

		//检查有没有显示控件
		layoutnogame.setVisibility(View.GONE);
		if (!HasInstallApp)
		{
			// Example: alwaysshow absent and none of the loaded games installed returns null, so
			// the caller gets no view for this section.
			if(!CanAlwaysShow)//没有安装的游戏，也不能必须显示
				return null;
			else
				layoutnogame.setVisibility(View.VISIBLE);
		}
		else {

			// Uses the handler passed in by the caller rather than one of its own, so any messages
			// the adapter sends go to the caller's handler.
			GameCenterRecentPlayListAdapter adapter = new GameCenterRecentPlayListAdapter(
					ctx, handler);
			adapter.SetGameList(li);
			booklist.setAdapter(adapter);
		}

		return view;
	}

	@Override
	public String HandlerName() {
		return "gamecenterrecentplay";
	}

}
