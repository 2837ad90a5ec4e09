/*
 * Standalone payment screen with eight fixed-amount buttons, from 10 to 500, that all call
 * PayUtility.UserPay with pay type 1021. It follows the same sequence as BasicPayActivity:
 * onCreate binds views and listeners, then InitData runs once on the first window focus. InitData
 * creates the PayUtility and gives it the callback Handler, which the buttons then use. The
 * Handler responds to PayUtility's messages by updating the order or showing an error popup.
 * Unlike BasicPayActivity, it does not register with CustumApplication, report lifecycle events or
 * handle activity results.
 */
package com.dorvotra.pay;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melroro.R;
import com.dorvotra.entity.AlertDialogInfo;
import com.dorvotra.interfaces.IActivityInterface;
import com.dorvotra.popup.AlertDialogPopUp;

public class CardPayActivity extends Activity implements IActivityInterface{

	private RelativeLayout header;
	private TextView header_name;
	
	private RelativeLayout pay_500;
	private RelativeLayout pay_200;
	private RelativeLayout pay_100;
	private RelativeLayout pay_50;
	private RelativeLayout pay_30;
	private RelativeLayout pay_10;
	private RelativeLayout pay_300;
	private RelativeLayout pay_20;
	
	private Context ctx;
	/**
	 * Cleared on the first focus so that InitData runs only once.
	 */
	private boolean isload = true;
	/**
	 * Null until InitData runs; both the Handler and the buttons use it.
	 */
	private PayUtility paytool = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_pay_cardpay);
		ctx = this;
		InitUI();
		InitListener();
	}


	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);

		if (hasFocus && isload) {
			isload = false;

			InitData();

		}
	}

	@Override
	public void InitUI() {
		header = (RelativeLayout)findViewById(R.id.header);
		header_name = (TextView)findViewById(R.id.header_name);
		header_name.setText("充值卡支付");
				
		pay_500 = (RelativeLayout)findViewById(R.id.pay_500);
		pay_300 = (RelativeLayout)findViewById(R.id.pay_300);
		pay_200 = (RelativeLayout)findViewById(R.id.pay_200);
		pay_100 = (RelativeLayout)findViewById(R.id.pay_100);
		pay_50 = (RelativeLayout)findViewById(R.id.pay_50);
		pay_30 = (RelativeLayout)findViewById(R.id.pay_30);
		pay_20 = (RelativeLayout)findViewById(R.id.pay_20);
		pay_10 = (RelativeLayout)findViewById(R.id.pay_10);
	}

	@Override
	public void InitListener() {
		// A header tap finishes the activity.
		header.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CardPayActivity.this.finish();
			}
		});
		
		pay_500.setOnClickListener(paybtnclicklistener);
		pay_300.setOnClickListener(paybtnclicklistener);
		pay_200.setOnClickListener(paybtnclicklistener);
		pay_100.setOnClickListener(paybtnclicklistener);
		pay_50.setOnClickListener(paybtnclicklistener);
		pay_30.setOnClickListener(paybtnclicklistener);
		pay_20.setOnClickListener(paybtnclicklistener);
		pay_10.setOnClickListener(paybtnclicklistener);
	}

	@Override
	public void InitData() {
		paytool = new PayUtility();
		paytool.InitUtility(ctx, callback);
		paytool.SetOtherPayListener(ctx, getWindow().getDecorView(), true, 0,0,"");
	}

	/**
	 * Handles two codes. 10000105 sends the order id from msg.obj, or an empty string, to
	 * UpdateOrderPrePayOn. 10000106 shows an error notice popup. Message 10000624 has no case
	 * here, so it is ignored.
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
				AlertDialogPopUp popup = new AlertDialogPopUp(CardPayActivity.this.ctx, info);
				popup.ShowPopupFromButton(ctx);
				break;
			default:
				break;
			}

		}
	};
	
	
	/**
	 * Takes the amount from the tapped view's id, or 10 when none matches. For example, pay_300
	 * calls UserPay(1021, 300, 0, ""). The pay type is fixed here rather than supplied by a
	 * subclass.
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
				case R.id.pay_300:
					paynum = 300;
					break;
				case R.id.pay_20:
					paynum = 20;
					break;
			}
			paytool.UserPay(1021, paynum, 0,"");
		}
	};
}
