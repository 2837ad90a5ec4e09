/*
 * Fills the shared common-list layout from a LinkListItem: a top bar with name, image and an
 * optional more link, and a NoScrollListView populated by GameCenterListStyle3Adapter from the
 * item's tag links. Row events reach viewhandler as messages carrying a LinkInfo. what 30000001
 * launches or downloads the row's game, and 30000002 passes the row's op to the helper.
 * viewhandler relies on ctx and helper, which only HandleIndexData assigns, so rows act only after
 * the section has been built.
 */
package com.dorvotra.sc.handleindexdata.handler.gamecenter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melroro.R;
import com.dorvotra.adapter.gamecenter.GameCenterListStyle3Adapter;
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
import com.dorvotra.widget.noscroll.NoScrollListView;

import java.util.HashMap;

public class GameCenterListStyle3Handler implements IHandleIndexData {

	private Context ctx=null;
	private CommandHelper helper=null;
	private CustumApplication application=null;

	/**
	 * Constructed without a Looper argument at field initialisation, so it is tied to the Looper
	 * of the thread that creates this handler instance.
	 */
	private Handler viewhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			// A message whose obj is null or not a LinkInfo falls through untouched.
			if (msg.obj != null && msg.obj instanceof LinkInfo) {
				LinkInfo info = (LinkInfo) msg.obj;

				switch (msg.what) {
				case 30000001:
					//点击子控件

					try
					{
						// Parameters come from the clicked LinkInfo's plus data, not from the
						// section item, so each row carries its own package, url and pushid.
						HashMap<String, String> tagplusdata = LeDuUtil.GetPara(
								info.getLinkPlusData(), "&");
						String packagename = LeDuUtil.GetParaValue(tagplusdata, "packagename",
								"");
						String downurl = LeDuUtil.GetParaValue(tagplusdata, "url", "");
						String pushid = LeDuUtil.GetParaValue(tagplusdata, "pushid", "");

						if (packagename.equalsIgnoreCase("") || downurl.equalsIgnoreCase("")) {
							CustomToAst.ShowToast(ctx,
									"下载参数错误，无法下载，请稍后重试");
							return;
						}

						// Example: packagename set, url set and the app absent records a recent
						// game named by the link text with its intro, then queues the download
						// with pushid.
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

		if(!(indexitem instanceof LinkListItem))return null;

		this.ctx=ctx;
		this.helper=helper;
		application=(CustumApplication) ctx.getApplicationContext();

		final LinkListItem item=(LinkListItem) indexitem;

		// Measures the inflate call only and logs the elapsed milliseconds under the watch6 tag,
		// prefixed with "gamecenterliststyle3".
		long startTime = System.currentTimeMillis();//watch6
		View view = inflater.inflate(R.layout.part_sc_part_commonlistview, null);
		long takeTime = System.currentTimeMillis() - startTime;
		MyLog.e("watch6", this.HandlerName() + ":" + String.valueOf(takeTime));

		ImageLoader imgloader = new ImageLoader(ctx, true);

		//填充顶部区域
		LinearLayout toplayout = (LinearLayout) view
				.findViewById(R.id.sc_top);
		ImageView topimg = (ImageView) view.findViewById(R.id.sc_topimg);
		TextView toptitle = (TextView) view.findViewById(R.id.sc_toptext);
		TextView topmore = (TextView) view.findViewById(R.id.sc_topmore);

		// An empty name hides the entire top bar; the image is still requested for it when the
		// image string is non-empty.
		if(!item.getTagName().equalsIgnoreCase(""))
			toptitle.setText(item.getTagName());
		else
			toplayout.setVisibility(View.GONE);
		if (!item.getTagImage().equalsIgnoreCase(""))
			imgloader.loadImage(item.getTagImage(), topimg);

		// Shows the more link with its recommendation text only when a more op exists, and a click
		// runs that op.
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

		NoScrollListView noScrollListView = (NoScrollListView) view.findViewById(R.id.listview);
		GameCenterListStyle3Adapter adapter = new GameCenterListStyle3Adapter(ctx,
				this.viewhandler);
		// The adapter gets the tag links as its rows and viewhandler as the target for their
		// events.
		adapter.SetLinkList(item.getTagLinks());
		noScrollListView.setAdapter(adapter);

		return view;
	}

	@Override
	public String HandlerName() {
		return "gamecenterliststyle3";
	}

}
