/*
 * Shows the lottery page for the download rewards: the phone-credit balance and total, the ticket
 * count, the draw times, the draw results and a draw log. It follows the same load path as the
 * download page: once the window first gains focus, a worker thread fetches DownGiftLuckInfo and
 * posts 10000019 to callback. HandlePageData then fills the text fields and both lists, shows or
 * hides the no-ticket panel, and enables withdrawal. The withdraw button opens a popup only when
 * the balance is at least 20.
 */
package com.dorvotra.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.melroro.R;
import com.dorvotra.adapter.AppDownGiftLuckAdapter;
import com.dorvotra.adapter.AppDownGiftLuckLogAdapter;
import com.dorvotra.base.CommandHelper;
import com.dorvotra.base.CustumApplication;
import com.dorvotra.entity.DownGiftLuckInfo;
import com.dorvotra.interfaces.IActivityInterface;
import com.dorvotra.popup.DownGiftTiQuPopUp;
import com.dorvotra.utility.CustomToAst;
import com.dorvotra.webservice.PushDataService;
import com.dorvotra.widget.noscroll.NoScrollListView;
import com.umeng.analytics.MobclickAgent;

@SuppressWarnings("rawtypes")
public class DownGiftLuckActivity extends Activity implements IActivityInterface {
	private Context ctx;
	/**
	 * Cleared on the first focus gain so the data is fetched once per instance.
	 */
	private Boolean isload=true;
	private ImageView btn_cancel;
	private Button btn_tixian;
	private TextView huafei;
	private TextView huafeisum;
	private TextView luckcount;
	private TextView nextlucktime;
	private TextView nextlucktime2;
	private TextView thislucktime;
	private LinearLayout ll_noluck;
	private NoScrollListView lv_lucklog;
	private NoScrollListView lv_luckresult;
	private CustumApplication application = null;
	/**
	 * Set by the worker thread and read on the UI thread after the message arrives; null means the
	 * fetch returned nothing.
	 */
	private DownGiftLuckInfo info=null;
	private CommandHelper helper = null;
	private ScrollView scrollview;
	/**
	 * Shared with both list adapters, CommandHelper and the withdrawal popup; only 10000019
	 * triggers a redraw.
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
		// Unlike the download page, a failed fetch only shows a toast and the page stays open with
		// empty fields.
		if(info==null){//数据为空的时候进行处理
			CustomToAst.ShowToast(ctx, "没有连接到网络或者网络信号不好，请稍后再试");
		}else{
			huafei.setText(info.getHuaFei()+"元");
			huafeisum.setText(info.getHuaFeiSum()+"元");
			luckcount.setText(info.getTicketCount()+"张抽奖券");
			nextlucktime.setText("下次抽奖:"+info.getNextLuckTime());
			thislucktime.setText("本次抽奖:"+info.getThisLuckTime());
			// Both next-draw labels get the same text.
			nextlucktime2.setText("下次抽奖:"+info.getNextLuckTime());
			// The count is compared as text: "0" shows the no-ticket panel and "3" hides it, while
			// "00" would also hide it.
			if(info.getTicketCount().equalsIgnoreCase("0")){
				//如果券张数为0张，
				ll_noluck.setVisibility(View.VISIBLE);
			}else{
				ll_noluck.setVisibility(View.GONE);
			}
			
			// Fresh adapters are created on every load, so a reload replaces the lists instead of
			// appending to them.
			AppDownGiftLuckAdapter resultAdapter=new AppDownGiftLuckAdapter(ctx,callback);
			resultAdapter.SetDataList(info.getLuckResult());
			lv_luckresult.setAdapter(resultAdapter);
			
			AppDownGiftLuckLogAdapter adapter=new AppDownGiftLuckLogAdapter(ctx,callback);
			adapter.SetDataList(info.getLuckLog());
			lv_lucklog.setAdapter(adapter);
			
			// The listener is attached only after data has arrived, so info is non-null when it
			// runs; before that, taps on the button have no handler from this code.
			btn_tixian.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// Balance is a string parsed as a decimal number; values below 20 block withdrawal,
					// so "20" or "20.5" opens the dialog and "19.5" does not.
					if(Double.parseDouble(info.getHuaFei())<20){
						CustomToAst.ShowToast(ctx, "您的话费余额大于20时才能够提取，继续加油吧!");
					}else{
						// The popup receives the phone number, the current balance and callback
						// for its result messages.
						DownGiftTiQuPopUp tiQuPopUp=new DownGiftTiQuPopUp(ctx, callback, info.getUserPhone(), info.getHuaFei());
						tiQuPopUp.ShowPopupFromButton(ctx);
					}
				}
			});
			
			// Returns the scroll view to the top after the two lists have been filled.
			scrollview.smoothScrollTo(0, 0);
		}
	}
	@Override
	public void InitUI() {
		this.btn_cancel=(ImageView)this.findViewById(R.id.downgiftluck_cancel);
		this.btn_tixian=(Button)this.findViewById(R.id.downgiftluck_tiqu);
		this.lv_lucklog=(NoScrollListView)this.findViewById(R.id.listview);
		this.lv_luckresult=(NoScrollListView)this.findViewById(R.id.listview2);
		this.ll_noluck=(LinearLayout)this.findViewById(R.id.downgiftluck_noluck);
		this.huafei=(TextView)this.findViewById(R.id.downgiftluck_huafei);
		this.huafeisum=(TextView)this.findViewById(R.id.downgiftluck_huafeisum);
		this.luckcount=(TextView)this.findViewById(R.id.downgiftluck_ticketcount);
		this.nextlucktime=(TextView)this.findViewById(R.id.downgiftluck_nextlucktime);
		this.nextlucktime2=(TextView)this.findViewById(R.id.downgiftluck_nextlucktime2);
		this.thislucktime=(TextView)this.findViewById(R.id.downgiftluck_thislucktime);
		this.scrollview=(ScrollView)this.findViewById(R.id.scrollview);
	}

	@Override
	public void InitData() {
		// Keeps the network call off the UI thread; the views are updated only in the handler.
		new Thread(new Runnable() {
			@Override
			public void run() {
				info=PushDataService.GetUserDownGiftLuckInfo(ctx);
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
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must be called before setContentView, as Android requires.
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 设置没有标题
		this.setContentView(R.layout.activity_downgiftluck);
		this.ctx=DownGiftLuckActivity.this;
		application=(CustumApplication)this.ctx.getApplicationContext();
		((CustumApplication) getApplication()).addActivity(this);
		// Created after the layout is set because it takes the window's decor view.
		helper=new CommandHelper(ctx, getWindow().getDecorView(), callback);
		InitUI();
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
		// Focus returning from the withdrawal popup does not trigger another fetch.
		if(hasFocus && isload){
			isload=false;
			InitData();
		}
		super.onWindowFocusChanged(hasFocus);
	}
}
