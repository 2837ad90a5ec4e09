/*
 * Renders one game button for a LinkListItem whose tag plus data holds &-separated packagename,
 * url, pushid and righttext parameters. HandleIndexData picks the button label from whether the
 * package is installed when the view is built. A click calls InstallOpen, which parses the
 * parameters again and decides afresh between launching the app and recording it among recent
 * games before queuing a download through CommandHelper.PushCPDown. InstallOpen reads the ctx and
 * helper fields that HandleIndexData stores, so HandleIndexData must run before any click.
 */
package com.dorvotra.sc.handleindexdata.handler.gamecenter;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.melroro.R;
import com.dorvotra.base.CommandHelper;
import com.dorvotra.base.CustumApplication;
import com.dorvotra.entity.gamecenter.GameCenterItem;
import com.dorvotra.entity.sc.LinkListItem;
import com.dorvotra.interfaces.IHandleIndexData;
import com.dorvotra.interfaces.IIndexDataItem;
import com.dorvotra.utility.CustomToAst;
import com.dorvotra.utility.LeDuUtil;

import java.util.HashMap;

public class GameCenterGameInstallOpenHandler implements IHandleIndexData {

	/**
	 * Overwritten on every HandleIndexData call, so a later click uses the context and helper of
	 * the most recent call.
	 */
	private Context ctx=null;
	private CommandHelper helper=null;
	private CustumApplication application=null;

	@Override
	public View HandleIndexData(Context ctx, CommandHelper helper,
			LayoutInflater inflater, IIndexDataItem indexitem, Handler handler) {

		// Any other item type yields null rather than a view.
		if (!(indexitem instanceof LinkListItem))
			return null;
		
		this.ctx=ctx;
		this.helper=helper;
		application=(CustumApplication) ctx.getApplicationContext();

		final LinkListItem item = (LinkListItem) indexitem;

		long startTime = System.currentTimeMillis();

		View view = inflater.inflate(R.layout.part_gamecenter_part_installopen,
				null);

		Button clickbtn = (Button) view.findViewById(R.id.listitem_app_btn);

		//获得参数
		HashMap<String, String> tagplusdata = LeDuUtil.GetPara(
				item.getTagPlusData(), "&");
		String righttext=LeDuUtil.GetParaValue(tagplusdata, "righttext", "");
		String packagename = LeDuUtil.GetParaValue(tagplusdata, "packagename",
				"");
		
		// An empty package name short-circuits before the installed check and gets the install
		// label, that is "安装" followed by righttext.
		if(packagename.equalsIgnoreCase("")||!LeDuUtil.isAppInstalled(ctx, packagename))
		{
			clickbtn.setText("安装"+righttext);
		}
		else
		{
			clickbtn.setBackgroundResource(R.drawable.border_style11);
			clickbtn.setText("打开");
			clickbtn.setTextColor(Color.parseColor("#000000"));
		}

		clickbtn.getPaint().setFakeBoldText(true);

		clickbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				InstallOpen(item);
			}
		});

		return view;
	}

	//安装游戏或者打开游戏功能
	private void InstallOpen(LinkListItem item)
	{
			try
			{
				HashMap<String, String> tagplusdata = LeDuUtil.GetPara(
						item.getTagPlusData(), "&");
				String packagename = LeDuUtil.GetParaValue(tagplusdata, "packagename",
						"");
				String downurl = LeDuUtil.GetParaValue(tagplusdata, "url", "");
				String pushid = LeDuUtil.GetParaValue(tagplusdata, "pushid", "");

				// Both values are required even when the app is already installed, so a missing
				// url blocks opening as well as downloading.
				if (packagename.equalsIgnoreCase("") || downurl.equalsIgnoreCase("")) {
					CustomToAst.ShowToast(ctx,
							"下载参数错误，无法下载，请稍后重试");
					return;
				}

				// Checked again at click time because the app may have been installed or removed
				// since the label was chosen.
				if (LeDuUtil.isAppInstalled(this.ctx, packagename)) {
					//如果应用已经安装则启动
					LeDuUtil.StartApp(ctx, packagename);
				} else {
					//在最近玩的游戏中加入数据
					GameCenterItem gmitem = new GameCenterItem();
					gmitem.setPackageName(packagename);
					gmitem.setGameName(item.getTagName());
					gmitem.setGameInfo(item.getTagIntro());
					gmitem.UpdateElement(ctx);
					//安装游戏
					helper.PushCPDown(item.getTagName(), pushid, downurl,
							"99");
				}
			}
			catch(Exception ex)
			{

			}
	}

	@Override
	public String HandlerName() {
		return "gameinstallopen";
	}

}
