/*
 * Payment screen with four buttons that each charge an amount of 10 under one pay type; they
 * differ only in the third UserPay argument, which is 0, 20, 11 or 22. onCreate takes the pay type
 * from the Intent's paytype extra, or else from CustumApplication.getSMSPayType(). As in the other
 * pay screens, InitData runs once on the first window focus and creates the PayUtility with the
 * callback Handler, which the buttons then use.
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
import com.dorvotra.base.CustumApplication;
import com.dorvotra.entity.AlertDialogInfo;
import com.dorvotra.interfaces.IActivityInterface;
import com.dorvotra.popup.AlertDialogPopUp;

public class SMSPayDemoActivity extends Activity implements IActivityInterface{

	private RelativeLayout header;
	private TextView header_name;
	
	private RelativeLayout pay_10;
	private RelativeLayout pay_10_changdu;
	private RelativeLayout pay_10_xiazai;
	private RelativeLayout pay_10_luck;
	
	
	
	private Context ctx;
	private boolean isload = true;
	private PayUtility paytool = null;
	/**
	 * Starts at 1022 and keeps that value if resolving the type in onCreate throws.
	 */
	private Integer ptype = 1022;

	/**
	 * Cast from the application context and read for the pay type when no extra is given.
	 */
	private CustumApplication application = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_pay_smspay);
		ctx = this;
		application = (CustumApplication)getApplicationContext();
		//优先使用Intent传入的支付类型，否则取应用配置
		try{
			if(getIntent() != null){
				if(getIntent().hasExtra("paytype")){
					// The extra is known to exist here, so the 1022 fallback applies only if its
					// value is not an int.
					ptype = getIntent().getIntExtra("paytype", 1022);
				}else{
					ptype = application.getSMSPayType();
				}
			}else{
				ptype = application.getSMSPayType();
			}
		}catch(Exception ex){
			
		}

		InitUI();
		InitListener();
	}


	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);

		// isload is cleared first, so later focus changes skip InitData.
		if (hasFocus && isload) {
			isload = false;

			InitData();

		}
	}

	@Override
	public void InitUI() {
		header = (RelativeLayout)findViewById(R.id.header);
		header_name = (TextView)findViewById(R.id.header_name);
		header_name.setText("短信话费支付");
				
		pay_10 = (RelativeLayout)findViewById(R.id.pay_10);
		pay_10_changdu = (RelativeLayout)findViewById(R.id.pay_10_changdu);
		pay_10_xiazai = (RelativeLayout)findViewById(R.id.pay_10_xiazai);
		pay_10_luck = (RelativeLayout)findViewById(R.id.pay_10_luck);
	}

	@Override
	public void InitListener() {
		header.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SMSPayDemoActivity.this.finish();
			}
		});
		
		// Example: with no paytype extra and getSMSPayType() returning 1022, this calls
		// UserPay(1022, 10, 0, "").
		pay_10.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				paytool.UserPay(ptype, 10, 0,"");
			}
		});
		
		// Same amount as pay_10; only the third argument changes, to 20.
		pay_10_changdu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				paytool.UserPay(ptype, 10, 20,"");
			}
		});
		
		pay_10_xiazai.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				paytool.UserPay(ptype, 10, 11,"");
			}
		});
		
		pay_10_luck.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				paytool.UserPay(ptype, 10, 22,"");
			}
		});
	}

	@Override
	public void InitData() {
		paytool = new PayUtility();
		paytool.InitUtility(ctx, callback);
		paytool.SetOtherPayListener(ctx, getWindow().getDecorView(), true, 0,0,"");
	}

	/**
	 * Forwards the order id for 10000105 to UpdateOrderPrePayOn, using an empty string when
	 * msg.obj is null. Shows an error notice popup for 10000106 and drops other codes.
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
				AlertDialogPopUp popup = new AlertDialogPopUp(SMSPayDemoActivity.this.ctx, info);
				popup.ShowPopupFromButton(ctx);
				break;
			default:
				break;
			}

		}
	};
	
}
