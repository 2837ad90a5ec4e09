package com.dorvotra.pay;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.telephony.SmsManager;
import android.view.View;

import com.melroro.R;
import com.dorvotra.activity.FreeMoneyActivity;
import com.dorvotra.base.CustumApplication;
import com.dorvotra.entity.ActionResult;
import com.dorvotra.entity.AlertDialogInfo;
import com.dorvotra.entity.SmsPayInfo;
import com.dorvotra.entity.UserPayResult;
import com.dorvotra.popup.AlertDialogPopUp;
import com.dorvotra.popup.LoadingPopUp;
import com.dorvotra.utility.CustomToAst;
import com.dorvotra.utility.LeDuUtil;
import com.dorvotra.utility.NetStatus;
import com.dorvotra.webservice.UserDataService;

/**
 * 充值工具：向服务器下单(UserPayPayTypePara)，由支付渠道完成付款后再向服务器确认订单
 * (UserPayUpdateWithPrePayOn)，充值结果以服务器的确认为准。
 * 发给调用页面handler的消息：10000105 订单已提交待确认(obj为订单号)，10000106 短信发送失败。
 */
public class PayUtility {

	private Context ctx = null;
	private Handler handler = null;
	private CustumApplication application = null;
	private String tradeNo = "";

	public void InitUtility(Context context, Handler callback) {
		this.ctx = context;
		this.handler = callback;
		this.application = (CustumApplication) context.getApplicationContext();
	}

	public void UnInitUtility(Context context) {
		// After this, results that arrive late are dropped by SendMessage, but toasts still show.
		this.handler = null;
		LoadingPopUp.HidePopup();
	}

	/**
	 * 推荐的支付方式：上次使用的支付方式，没有则为服务器下发的默认支付方式
	 */
	public Integer GetRecommendPayType(Context context) {
		CustumApplication app = (CustumApplication) context.getApplicationContext();
		// Zero or negative means no earlier payment, so the server default is used.
		if (app.getLastPayType() > 0)
			return app.getLastPayType();
		return app.getDefaultPayType();
	}

	/**
	 * 快捷支付：以推荐方式支付默认金额
	 */
	public void UserQuickPay(Integer payType) {
		UserPay(payType, application.getDefaultPayMoney(), 0, "");
	}

	/**
	 * 下单并交由支付渠道付款，付款后向服务器确认
	 */
	public void UserPay(final Integer payType, final Integer payMoney, final Integer specialPayType, final String plusPara) {
		if (!NetStatus.isNetworkAvailable(ctx)) {
			CustomToAst.ShowToast(ctx, "网络不可用，请检查网络后重试");
			return;
		}
		// A new order number for each call; HandleWeiXinPayResult later confirms whichever order
		// was placed last on this instance.
		tradeNo = LeDuUtil.getUniqueString();
		// 大于1000000000的支付方式为"立即支付"，减去1000000000为实际支付方式
		final Integer realPayType = payType > 1000000000 ? payType - 1000000000 : payType;
		// Saved before the request runs, so a failed order still becomes the recommended pay type.
		application.setLastPayType(realPayType);
		new LoadingPopUp(ctx).ShowPopupFromCenter(ctx);
		new AsyncTask<Object, Object, ActionResult>() {
			@Override
			protected ActionResult doInBackground(Object... params) {
				return UserDataService.UserPay(ctx, String.valueOf(payMoney), realPayType, tradeNo, specialPayType, plusPara);
			}

			@Override
			protected void onPostExecute(ActionResult result) {
				LoadingPopUp.HidePopup();
				if (result != null && result.isSuccess()) {
					SendMessage(10000105, tradeNo);
				} else {
					CustomToAst.ShowToast(ctx, result != null ? result.getErrorMsg() : "充值请求提交失败，请稍后重试");
				}
			}
		}.execute();
	}

	/**
	 * 短信支付：向服务器取短信指令后发送，发送成功即提交订单确认
	 */
	public void SMSPay(final Integer payType, final Integer payMoney, final Integer specialPayType, final String plusPara, final String smsTradeNo) {
		// The same SMS order number is what HandleWeiXinPayResult would confirm afterwards.
		tradeNo = smsTradeNo;
		application.setLastPayType(payType);
		new AsyncTask<Object, Object, SmsPayInfo>() {
			@Override
			protected SmsPayInfo doInBackground(Object... params) {
				return UserDataService.GetSMSPayInfo(ctx, payMoney, payType, specialPayType, plusPara, smsTradeNo);
			}

			@Override
			protected void onPostExecute(SmsPayInfo info) {
				// A null info throws here and is reported as 10000106, the same as a failed send.
				try {
					SmsManager.getDefault().sendTextMessage(info.getSendno(), null, info.getMessage(), null, null);
					// The server's order number is reported, not smsTradeNo.
					SendMessage(10000105, info.getTradeno());
				} catch (Exception e) {
					SendMessage(10000106, null);
				}
			}
		}.execute();
	}

	/**
	 * 支付渠道返回后确认订单；isprepayon=1表示订单已由渠道受理
	 */
	public void UpdateOrderPrePayOn(final String orderId) {
		// Marks the order as accepted by the channel (isPayOn 0, isPrePayOn 1), unlike a confirmed
		// payment (1, 0).
		ConfirmOrder(orderId, 0, 1);
	}

	/**
	 * 支付页面返回的结果(pay_result)：success再向服务器确认，fail和cancel直接提示
	 */
	public void HandleWeiXinPayResult(String payResult) {
		if (payResult.equalsIgnoreCase("success")) {
			ConfirmOrder(tradeNo, 1, 0);
		} else if (payResult.equalsIgnoreCase("cancel")) {
			CustomToAst.ShowToast(ctx, "支付已取消");
		} else {
			CustomToAst.ShowToast(ctx, "支付失败");
		}
	}

	/**
	 * 绑定页面中"其他支付方式"(part_pay_otherpay)的按钮，打开对应的支付页面
	 * @param finish 打开后是否关闭当前页面
	 */
	public void SetOtherPayListener(final Context context, View root, final boolean finish, final Integer payMoney, final Integer specialPayType, final String plusPara) {
		// ids and screens are parallel arrays: the button at each index opens the screen at the
		// same index, so add or remove both together.
		int[] ids = new int[] { R.id.pay_otherpay_alipay, R.id.pay_otherpay_weixinpay, R.id.pay_otherpay_smspay, R.id.pay_otherpay_creditpay,
				R.id.pay_otherpay_bankpay, R.id.pay_otherpay_unionpay, R.id.pay_otherpay_juhepay, R.id.pay_otherpay_yeepay,
				R.id.pay_otherpay_cardpay, R.id.pay_otherpay_freepay };
		final Class<?>[] screens = new Class<?>[] { AlipayActivity.class, WeixinPayActivity.class, SMSPayDemoActivity.class, CreditPayActivity.class,
				BankPayActivity.class, UnionPayActivity.class, JuhePayActivity.class, YeepayActivity.class, CardPayActivity.class,
				FreeMoneyActivity.class };
		for (int i = 0; i < ids.length; i++) {
			View button = root.findViewById(ids[i]);
			// Layouts may omit some pay buttons; those are skipped.
			if (button == null)
				continue;
			final Class<?> screen = screens[i];
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, screen);
					context.startActivity(intent);
					// Only an Activity can be finished; other contexts just open the new screen.
					if (finish && context instanceof android.app.Activity)
						((android.app.Activity) context).finish();
				}
			});
		}
	}

	/**
	 * 向服务器确认订单并显示结果
	 */
	private void ConfirmOrder(final String orderId, final int isPayOn, final int isPrePayOn) {
		new AsyncTask<Object, Object, UserPayResult>() {
			@Override
			protected UserPayResult doInBackground(Object... params) {
				return UserDataService.UserPayUpdate(ctx, orderId, isPayOn, isPrePayOn);
			}

			@Override
			protected void onPostExecute(UserPayResult result) {
				ShowPayResult(result);
			}
		}.execute();
	}

	private void ShowPayResult(UserPayResult result) {
		if (result.isIsSuccess()) {
			CustomToAst.ShowToast(ctx, "充值成功，" + result.getRechargeMoney() + result.getMoneyUnit() + "已到账，当前余额" + result.getTotalMoney() + result.getMoneyUnit());
		} else {
			String message = result.getErrorMessageString();
			// Null and empty server messages get the same default text.
			if (message == null || message.equalsIgnoreCase(""))
				message = "订单尚未支付，充值未完成。";
			new AlertDialogPopUp(ctx, AlertDialogInfo.BuildNoticeAlertDialog(AlertDialogInfo.AlertDialogPicTypeEnum.Error, "提示", message)).ShowPopupFromButton(ctx);
		}
	}

	private void SendMessage(int what, Object obj) {
		if (handler == null)
			return;
		Message msg = new Message();
		msg.what = what;
		msg.obj = obj;
		handler.sendMessage(msg);
	}
}
