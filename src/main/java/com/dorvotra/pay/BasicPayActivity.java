/*
 * Shared base for fixed-amount payment screens: a subclass supplies only a pay type code and a
 * header title, and this class wires six amount buttons to PayUtility.UserPay. onCreate inflates
 * the layout, registers with CustumApplication and binds views and listeners. InitData runs once
 * on the first window focus; it creates the PayUtility and hands it the callback Handler. Results
 * arrive as Messages on that Handler, either from PayUtility or from onActivityResult. The buttons
 * and the Handler share paytool, so both depend on InitData having run.
 */
package com.dorvotra.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melroro.R;
import com.dorvotra.base.CustumApplication;
import com.dorvotra.entity.AlertDialogInfo;
import com.dorvotra.interfaces.IActivityInterface;
import com.dorvotra.popup.AlertDialogPopUp;
import com.umeng.analytics.MobclickAgent;

public abstract class BasicPayActivity extends Activity implements IActivityInterface{

	private RelativeLayout header;
	private TextView header_name;
	
	private RelativeLayout pay_500;
	private RelativeLayout pay_200;
	private RelativeLayout pay_100;
	private RelativeLayout pay_50;
	private RelativeLayout pay_30;
	private RelativeLayout pay_10;
	
	private Context ctx;
	/**
	 * Cleared on the first focus gain so that InitData runs at most once per instance.
	 */
	private boolean isload = true;
	/**
	 * Null until the window first gains focus and InitData creates it.
	 */
	private PayUtility paytool = null;

	/**
	 * Handles only resultCode 1 with non-null data: it posts the pay_result extra to callback as
	 * message 10000624, which passes it to HandleWeiXinPayResult. If the extras bundle is absent,
	 * the exception is caught and nothing is posted.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(resultCode == 1  && data != null){
			try {
				String result = data.getExtras().getString("pay_result");
				Message msg = new Message();
				msg.what = 10000624;
				msg.obj = result;
				callback.sendMessage(msg);
			} catch (Exception e) {
				
			}
		}
		
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_pay_alipay);
		ctx = this;
		((CustumApplication)getApplication()).addActivity(this);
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
		super.onWindowFocusChanged(hasFocus);

		if (hasFocus && isload) {
			isload = false;

			InitData();

		}
	}

	/**
	 * Code passed as the first argument of every UserPay call from this screen.
	 */
	public abstract Integer SetPayType();
	
	/**
	 * Header text, read once in InitUI.
	 */
	public abstract String SetPayTitle();

	@Override
	public void InitUI() {
		header = (RelativeLayout)findViewById(R.id.header);
		header_name = (TextView)findViewById(R.id.header_name);
		header_name.setText(SetPayTitle());
				
		pay_500 = (RelativeLayout)findViewById(R.id.pay_500);
		pay_200 = (RelativeLayout)findViewById(R.id.pay_200);
		pay_100 = (RelativeLayout)findViewById(R.id.pay_100);
		pay_50 = (RelativeLayout)findViewById(R.id.pay_50);
		pay_30 = (RelativeLayout)findViewById(R.id.pay_30);
		pay_10 = (RelativeLayout)findViewById(R.id.pay_10);
	}

	@Override
	public void InitListener() {
		// Tapping the header closes the screen.
		header.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BasicPayActivity.this.finish();
			}
		});
		
		// All six amount buttons share one listener, which tells them apart by view id.
		pay_500.setOnClickListener(paybtnclicklistener);
		pay_200.setOnClickListener(paybtnclicklistener);
		pay_100.setOnClickListener(paybtnclicklistener);
		pay_50.setOnClickListener(paybtnclicklistener);
		pay_30.setOnClickListener(paybtnclicklistener);
		pay_10.setOnClickListener(paybtnclicklistener);
	}

	@Override
	public void InitData() {
		paytool = new PayUtility();
		paytool.InitUtility(ctx, callback);
		paytool.SetOtherPayListener(ctx, getWindow().getDecorView(), true, 0,0,"");
	}

	/**
	 * Dispatches by message code. 10000105 forwards an order id to UpdateOrderPrePayOn, or an
	 * empty string when msg.obj is null. 10000106 shows an error notice popup. 10000624 passes the
	 * result string on. Other codes are ignored.
	 */
	private Handler callback = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 10000105:
				String orderid = "";
				if(msg.obj != null){
					orderid = msg.obj.toString();
				}
				paytool.UpdateOrderPrePayOn(orderid);
				break;
			case 10000106:
				AlertDialogInfo info = AlertDialogInfo.BuildNoticeAlertDialog(AlertDialogInfo.AlertDialogPicTypeEnum.Error,"提示","充值请求提交失败，请在提示发送短信时选择允许或者在拦截短信设置中选择关闭，请检查后重试，成功后畅享精彩阅读。");
				AlertDialogPopUp popup = new AlertDialogPopUp(BasicPayActivity.this.ctx, info);
				popup.ShowPopupFromButton(ctx);
				break;
			case 10000624:
				if(msg.obj != null)
				{
					paytool.HandleWeiXinPayResult(msg.obj.toString());
				}
				break;
			default:
				break;
			}

		}
	};
	
	
	/**
	 * Maps the tapped view to an amount, falling back to 10 for an unmatched id. For example,
	 * pay_50 on a subclass returning 1019 calls UserPay(1019, 50, 0, "").
	 */
	private View.OnClickListener paybtnclicklistener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Integer paynum = 10;
			
			switch(v.getId()){
				case R.id.pay_500:
					paynum = 500;
					break;
				case R.id.pay_200:
					paynum = 200;
					break;
				case R.id.pay_100:
					paynum = 100;
					break;
				case R.id.pay_50:
					paynum = 50;
					break;
				case R.id.pay_30:
					paynum = 30;
					break;
				case R.id.pay_10:
					paynum = 10;
					break;
			}
			paytool.UserPay(SetPayType(), paynum, 0,"");

		}
	};
}
