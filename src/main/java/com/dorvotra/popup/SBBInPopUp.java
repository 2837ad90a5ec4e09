/*
 * Lets the user move coins into the 书币宝 balance. The popup pre-fills an amount field from the
 * user's money, checks the entry on submit and calls UserDataService.UserSBBIn. Both service calls
 * run in AsyncTasks, and their results are handled in onPostExecute on the UI thread, where the
 * views are updated. A LoadingPopUp covers the transfer and is hidden when any result arrives. The
 * header, the cancel button and a successful transfer close the popup through static HidePopup,
 * which acts on the static instance field.
 */
package com.dorvotra.popup;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.melroro.R;
import com.dorvotra.base.BasePopUp;
import com.dorvotra.base.CommandHelper;
import com.dorvotra.entity.ActionResult;
import com.dorvotra.entity.AlertDialogInfo;
import com.dorvotra.utility.CustomToAst;
import com.dorvotra.webservice.UserDataService;

public class SBBInPopUp extends BasePopUp{
	private Handler handler;
	private Button cancel, submit;
	private EditText money;
	private ImageView result;
	public static SBBInPopUp instance = null;
	public SBBInPopUp(Context context, Handler handler){

		super(context);
		super.Init();
		ctx = context;
		inflater = LayoutInflater.from(ctx);
		this.handler = handler;
		popupview = inflater.inflate(R.layout.popup_shubibao_in, null);
		setContentView(popupview);
		instance = this;
		// helper is used only to open the payment prompt when the service answers "topay".
		helper = new CommandHelper(ctx, null, null);
		setWidth(android.view.ViewGroup.LayoutParams.FILL_PARENT);  
		setHeight(android.view.ViewGroup.LayoutParams.WRAP_CONTENT); 
		setBackgroundDrawable(ctx.getResources().getDrawable(R.color.transparent_background));
		setOutsideTouchable(true);
		setTouchable(true);
		setFocusable(true);
		// These two settings let the keyboard open for the amount field and resize the window so
		// the keyboard does not cover it.
		setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		setAnimationStyle(R.style.popup_anim);
		InitUI();
		InitData();
		InitListener();
	}
	private RelativeLayout header = null;
	private CommandHelper helper = null;
	
	@Override
	public void InitPopupData() {
		new AsyncTask<Object, Object, Integer> (){

			@Override
			protected Integer doInBackground(Object... params) {
				return UserDataService.GetUserMoney(ctx);
			}
			
			protected void onPostExecute(Integer obj){
				super.onPostExecute(obj);
				
				try{
					// A balance of 5000 or more pre-fills balance/1000 by integer division, so
					// 12345 gives 12. Anything lower, such as 4200, shows the minimum of 5. A null
					// result throws when unboxed, and the catch leaves the field unchanged.
					if (obj.intValue() >= 5000){
						money.setText(String.valueOf(obj.intValue() / 1000));
					}
					else{
						money.setText("5");
					}
				}catch(Exception ex){}
			}
			
		}.execute();
	}
	@Override
	public void InitPopupListener() {
		header.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				SBBInPopUp.HidePopup();
			}
		});
		
		cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				SBBInPopUp.HidePopup();
			}
		});
		submit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String mstr = money.getText().toString();
				// Empty input counts as 5. Text that does not parse, such as "abc" or "3.5",
				// leaves data at 0 and so fails the check below.
				if (mstr.equalsIgnoreCase(""))
					mstr = "5";
				int data = 0;
				try{
					data = Integer.parseInt(mstr);
				}catch(Exception ex){
					
				}
				// Any amount under 5 gets the error icon and a toast, and nothing is sent to the
				// service.
				if (data < 5)
				{
					result.setBackgroundResource(R.drawable.tip_icon_error);
					CustomToAst.ShowToast(ctx, "输入金额格式不正确，必须为不小于5的整数" );
					return;
				}
				else
				{
					result.setBackgroundResource(R.drawable.tip_icon_ok);
					//弹出模态信息窗口
					new LoadingPopUp(ctx).ShowPopupFromCenter(ctx);
					// The amount is copied into a final local so the anonymous task can capture
					// it.
					final int sbbmoney = data;
					new AsyncTask<Object, Object, ActionResult> (){
						@Override
						protected ActionResult doInBackground(Object... params) {
							return UserDataService.UserSBBIn(ctx, sbbmoney);
						}
						protected void onPostExecute(ActionResult obj){
							//隐藏模态信息窗口
							LoadingPopUp.HidePopup();
							// A null result means the service gave no usable answer. A failure
							// whose result is "topay" opens the payment prompt, and any other
							// failure toasts the service's own message.
							if (obj == null)
								CustomToAst.ShowToast(ctx, "书币宝金额转入出错，请稍后再试");
							else{
								if (obj.isSuccess() == false){
									if (obj.getResult().equalsIgnoreCase("topay")){
										helper.ShowUserPay("您的乐读币余额不足，无法转入书币宝，您可以充值后再次转入书币宝，每天赚乐读币!");
									}
									else
										CustomToAst.ShowToast(ctx, obj.getErrorMsg());
								}
								else{
									// On success this popup closes before the notice is shown, so
									// only the notice stays on screen.
									SBBInPopUp.HidePopup();
									new AlertDialogPopUp(ctx, AlertDialogInfo.BuildNoticeAlertDialog("书币宝转入成功", 
											"已经成功转入书币宝，即将开始赚取乐读币，明天开始坐等乐读币砸中的感觉吧!")).ShowPopupFromButton(ctx);
								}
							}
						}
					}.execute();
				}
						
			}
		});
	}
	@Override
	public void InitPopupUI() {
		header = (RelativeLayout)popupview.findViewById(R.id.header);
		cancel = (Button)popupview.findViewById(R.id.btn_cancel);
		submit = (Button)popupview.findViewById(R.id.btn_submit);
		money = (EditText)popupview.findViewById(R.id.shubibao_money);
		result = (ImageView)popupview.findViewById(R.id.shubibao_result);
	}
	@Override
	public void ClearInstance() {
		instance = null;
	}
	
	@Override
	public BasePopUp GetInstance() {
		return instance;
	}
	/**
	 * 隐藏当前处于显示中的顶级Popup
	 */
	public void HideCurrentPopup() {
		HidePopup();
	}
	/**
	 * 隐藏显示中的Popup实例
	 */
	public static void HidePopup() {
		try {
			if (instance != null && instance.isShowing()) {
				instance.dismiss();  
				instance = null;
			}
		} catch (Exception ex) {
			
		}
	}
	
}
