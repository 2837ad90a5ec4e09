/*
 * Shows the download-for-rewards page: reward counters and a grid of apps the user can download.
 * onCreate builds the window, finds the views and wires the buttons, but the server data is
 * fetched only when the window first gains focus. A worker thread fills downGiftInfo and then
 * posts message 10000019 to callback, so HandlePageData fills the views on the UI thread. Tapping
 * an app either reports that it is already installed or passes the download to CommandHelper.
 */
package com.dorvotra.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.melroro.R;
import com.dorvotra.adapter.AppListAdapter;
import com.dorvotra.base.CommandHelper;
import com.dorvotra.base.CustumApplication;
import com.dorvotra.entity.AlertDialogInfo;
import com.dorvotra.entity.AppItemInfo;
import com.dorvotra.entity.DownGiftInfo;
import com.dorvotra.interfaces.IActivityInterface;
import com.dorvotra.popup.AlertDialogPopUp;
import com.dorvotra.utility.CustomToAst;
import com.dorvotra.utility.LeDuUtil;
import com.dorvotra.webservice.PushDataService;
import com.dorvotra.widget.noscroll.NoScrollGridView;
import com.umeng.analytics.MobclickAgent;

@SuppressWarnings("rawtypes")
public class DownGiftActivity extends Activity implements IActivityInterface {
	private Context ctx;
	/**
	 * One-shot flag: cleared on the first focus gain so the data is fetched once per activity
	 * instance.
	 */
	private Boolean isload=true;
	private ImageView btn_cancel;
	private Button btn_about;
	private Button btn_lucklog;
	private TextView topalarmtext;
	private TextView changdudaycount;
	private TextView huafeisum;
	private TextView ticketcount;
	private TextView nextlucktime;
	private NoScrollGridView gridview;
	private AppListAdapter adapter=null;
	private CustumApplication application = null;
	/**
	 * Written by the worker thread in InitData and read in HandlePageData after the message
	 * arrives; null there means the fetch returned nothing.
	 */
	private DownGiftInfo downGiftInfo=null;
	private CommandHelper helper = null;
	/**
	 * Shared by the load thread, the app adapter and CommandHelper; only code 10000019 is handled
	 * here, and every other code is ignored.
	 */
	private Handler callback = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 10000019://数据加载完成
				HandlePageData();
				break;
			default:
				;
			}
		}
	};
	//处理页面数据
	private void HandlePageData(){
		// With no data the page has nothing to show, so it reports the network problem and closes
		// itself.
		if(downGiftInfo==null){//为空的处理
			CustomToAst.ShowToast(ctx, "没有连接到网络或者网络信号不好，请稍后再试");
			finish();
		}else{
			topalarmtext.setText(downGiftInfo.getTopAlarmInfo());
			// Server values get unit suffixes here, e.g. a day count of 3 is shown as "3天" and a
			// sum of 5 as "5元".
			changdudaycount.setText(downGiftInfo.getChangDuDayCount()+"天");
			huafeisum.setText(downGiftInfo.getHuaFeiSum()+"元");
			ticketcount.setText(downGiftInfo.getTicketCount()+"张抽奖券");
			nextlucktime.setText(downGiftInfo.getNextLuckTime());
			// A null app list leaves the grid empty while the counters still show.
			if(downGiftInfo.getAppList()!=null){
				adapter=new AppListAdapter(ctx,callback);
				adapter.SetDataList(downGiftInfo.getAppList());
				gridview.setAdapter(adapter);
				
				gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View v,
							int position, long id) {
						// The tapped position indexes the adapter's own list, which is the app
						// list set just above.
						AppItemInfo tempinfo= (AppItemInfo) adapter.GetDataList().get(position);
						if(tempinfo!=null){
							// Installation is checked by package name, so an app already on the
							// device starts no download and only shows a toast.
							if (LeDuUtil.isAppInstalled(ctx, tempinfo.getAppPackageName())) {
								CustomToAst.ShowToast(ctx, "您已经安装过这个应用，请安装其他应用");
							}else{
								// The name, id, URL and download mode go to CommandHelper, which
								// performs the download request.
								helper.PushCPDown(tempinfo.getAppName(),tempinfo.getAppID(),tempinfo.getAppURL(), tempinfo.getAppDownMode());
							}
						}
					}
				});
			}
		}
	}
	@Override
	public void InitUI() {
		// Must run after setContentView, because findViewById searches the layout set there.
		this.btn_cancel=(ImageView)this.findViewById(R.id.downgift_cancel);
		this.btn_about=(Button)this.findViewById(R.id.btn_about);
		this.btn_lucklog=(Button)this.findViewById(R.id.btn_lucklog);
		this.gridview=(NoScrollGridView)this.findViewById(R.id.list);
		this.topalarmtext=(TextView)this.findViewById(R.id.downgift_topalarmtext);
		this.changdudaycount=(TextView)this.findViewById(R.id.downgift_changdudaycount);
		this.huafeisum=(TextView)this.findViewById(R.id.downgift_huafeisum);
		this.ticketcount=(TextView)this.findViewById(R.id.downgift_ticketcount);
		this.nextlucktime=(TextView)this.findViewById(R.id.downgift_nextlucktime);
	}

	@Override
	public void InitData() {
		// The fetch runs off the UI thread, and the result is handed back through callback so that
		// views are only touched on the UI thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				downGiftInfo=PushDataService.getUserDownGiftInfo(ctx);
				callback.sendEmptyMessage(10000019);
			}
		}).start();
	}

	@Override
	public void InitListener() {
		this.btn_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		this.btn_about.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AlertDialogPopUp alertDialogPopUp=new AlertDialogPopUp(ctx, AlertDialogInfo.BuildNoticeAlertDialog("活动规则", "您可以通过下载并安装列表中显示的精彩应用来赚取免费畅读时间，每成功安装一个应用增加一天免费畅读时间，每累计下载10个应用即可获得2个抽奖机会，有机会赢取百元话费。为了成功领取奖励，请不要删除和卸载安装后的应用。"));
				alertDialogPopUp.ShowPopupFromButton(ctx);
			}
		});
		this.btn_lucklog.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Opens the lottery and withdrawal page.
				Intent intent=new Intent(ctx,DownGiftLuckActivity.class);
				ctx.startActivity(intent);
			}
		});
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 设置没有标题
		this.setContentView(R.layout.activity_downgift);
		this.ctx=DownGiftActivity.this;
		application=(CustumApplication)this.ctx.getApplicationContext();
		((CustumApplication) getApplication()).addActivity(this);
		// Built after setContentView because it is given the decor view of the inflated window.
		helper=new CommandHelper(ctx, getWindow().getDecorView(), callback);
		InitUI();
		// Listeners are attached only after InitUI has found the views they use.
		InitListener();
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// Later focus gains, such as returning from the rules dialog or the lottery page, do not
		// reload the page.
		if(hasFocus && isload){
			isload=false;
			InitData();
		}
		super.onWindowFocusChanged(hasFocus);
	}
}
