/*
 * Builds a titled grid section from a LinkListItem: a top bar with image, name and an optional
 * more link, above a GridView that GameCenterListStyle1Adapter fills from the item's tag links.
 * The adapter is given viewhandler, and messages sent to it carry a LinkInfo in obj. Code 30000001
 * launches the linked package if it is installed, and otherwise records it as a recent game and
 * queues its download. Code 30000002 runs the link's op through the helper. handleMessage reads
 * the ctx and helper fields that HandleIndexData stores, so messages only do work after that call.
 */
package com.dorvotra.sc.handleindexdata.handler.gamecenter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melroro.R;
import com.dorvotra.adapter.gamecenter.GameCenterListStyle1Adapter;
import com.dorvotra.base.CommandHelper;
import com.dorvotra.base.CustumApplication;
import com.dorvotra.entity.gamecenter.GameCenterItem;
import com.dorvotra.entity.sc.LinkInfo;
import com.dorvotra.entity.sc.LinkListItem;
import com.dorvotra.interfaces.IHandleIndexData;
import com.dorvotra.interfaces.IIndexDataItem;
import com.dorvotra.utility.CustomToAst;
import com.dorvotra.utility.LeDuUtil;
import com.dorvotra.utility.MyLog;
import com.dorvotra.utility.imageloader.ImageLoader;

import java.util.HashMap;

public class GameCenterListStyle1Handler implements IHandleIndexData {

	private Context ctx=null;
	private CommandHelper helper=null;
	private CustumApplication application=null;

	/**
	 * Created with the no-argument Handler constructor during field initialisation, so it binds to
	 * the Looper of the thread that constructs this handler object.
	 */
	private Handler viewhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			// The instanceof test is already false for a null obj, so messages without a LinkInfo
			// are ignored.
			if (msg.obj != null && msg.obj instanceof LinkInfo) {
				LinkInfo info = (LinkInfo) msg.obj;

				switch (msg.what) {
				case 30000001:
					//点击子控件

					try
					{
						HashMap<String, String> tagplusdata = LeDuUtil.GetPara(
								info.getLinkPlusData(), "&");
						String packagename = LeDuUtil.GetParaValue(tagplusdata, "packagename",
								"");
						String downurl = LeDuUtil.GetParaValue(tagplusdata, "url", "");
						String pushid = LeDuUtil.GetParaValue(tagplusdata, "pushid", "");

						// The return leaves handleMessage altogether after the toast, not just the
						// switch.
						if (packagename.equalsIgnoreCase("") || downurl.equalsIgnoreCase("")) {
							CustomToAst.ShowToast(ctx,
									"下载参数错误，无法下载，请稍后重试");
							return;
						}

						if (LeDuUtil.isAppInstalled(ctx, packagename)) {
							//如果应用已经安装则启动
							LeDuUtil.StartApp(ctx, packagename);
						} else {
							//在最近玩的游戏中加入数据
							GameCenterItem item = new GameCenterItem();
							item.setPackageName(packagename);
							item.setGameName(info.getLinkText());
							item.setGameInfo(info.getLinkIntro());
							item.UpdateElement(ctx);
							//安装游戏
							helper.PushCPDown(info.getLinkText(), pushid, downurl,
									"99");
						}
					}
					catch(Exception ex)
					{

					}
					break;

				case 30000002:
					//点击主控件
					if (info.getLinkOP() != null && helper!=null) {
						helper.HandleOp(info.getLinkOP());
					}
					break;
				}
			}
		}
	};

	@Override
	public View HandleIndexData(Context ctx, CommandHelper helper,
			LayoutInflater inflater, IIndexDataItem indexitem, Handler handler) {

		if (!(indexitem instanceof LinkListItem))
			return null;

		final LinkListItem item = (LinkListItem) indexitem;
		this.ctx=ctx;
		this.helper=helper;
		application=(CustumApplication) ctx.getApplicationContext();
		// Times only the inflation and logs the milliseconds under the watch6 tag with this
		// handler's name, e.g. "gamecenterliststyle1:12".
		long startTime = System.currentTimeMillis();//watch6
		View view = inflater.inflate(R.layout.part_sc_imagebook,
				null);
		long takeTime = System.currentTimeMillis() - startTime;
		MyLog.e("watch6", this.HandlerName() + ":" + String.valueOf(takeTime));

		ImageLoader imgloader = new ImageLoader(ctx, true);

		//填充顶部区域
		LinearLayout toplayout = (LinearLayout) view
				.findViewById(R.id.imagebook_top);
		ImageView topimg = (ImageView) view.findViewById(R.id.imagebook_topimg);
		TextView toptitle = (TextView) view.findViewById(R.id.imagebook_toptext);
		TextView topmore = (TextView) view.findViewById(R.id.imagebook_topmore);

		if (!item.getTagImage().equalsIgnoreCase(""))
			imgloader.loadImage(item.getTagImage(), topimg);
		// An empty name hides the whole top bar, image and more link included, even if an image
		// was requested just above.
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

		// Each grid cell comes from the item's tag links, and cell events reach viewhandler rather
		// than the handler passed in.
		GridView booklist = (GridView) view.findViewById(R.id.booklist);
		GameCenterListStyle1Adapter adapter = new GameCenterListStyle1Adapter(ctx,
				this.viewhandler);
		adapter.SetLinkList(item.getTagLinks());
		booklist.setAdapter(adapter);

		return view;
	}

	@Override
	public String HandlerName() {
		return "gamecenterliststyle1";
	}

}
