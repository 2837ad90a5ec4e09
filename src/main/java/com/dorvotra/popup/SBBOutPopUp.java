/*
 * Lets the user take coins back out of the 书币宝 balance. On creation it shows a LoadingPopUp and
 * fetches the current balance data in an AsyncTask. The result is forwarded as message 10000019 to
 * the callback handler, which puts the maximum into the field's hint and marks the popup ready.
 * Submit refuses to act until that flag is set, requires a positive integer and runs
 * UserDataService.UserSBBOut in a second task, hiding the loader when it returns. The header, the
 * cancel button and a successful transfer dismiss the popup through static HidePopup, which works
 * on the static instance field.
 */
package com.dorvotra.popup;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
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
import com.dorvotra.entity.ActionResult;
import com.dorvotra.entity.AlertDialogInfo;
import com.dorvotra.utility.CustomToAst;
import com.dorvotra.webservice.UserDataService;

public class SBBOutPopUp extends BasePopUp{
	private Handler handler;
	private Button cancel, submit;
	private EditText money;
	private ImageView result;
	public static SBBOutPopUp instance = null;
	public SBBOutPopUp(Context context, Handler handler){
		super(context);
		super.Init();
		ctx = context;
		inflater = LayoutInflater.from(ctx);
		this.handler = handler;
		popupview = inflater.inflate(R.layout.popup_shubibao_out, null);
		setContentView(popupview);
		instance = this;
		setWidth(android.view.ViewGroup.LayoutParams.FILL_PARENT);  
		setHeight(android.view.ViewGroup.LayoutParams.WRAP_CONTENT); 
		setBackgroundDrawable(ctx.getResources().getDrawable(R.color.transparent_background));
		setOutsideTouchable(true);
		setTouchable(true);
		setFocusable(true);
		setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		setAnimationStyle(R.style.popup_anim);
		InitUI();
		InitData();
		InitListener();
	}
	private RelativeLayout header = null;
	/**
	 * Becomes true only after a successful fetch. A null or failed fetch leaves it false, so
	 * submit keeps refusing for the lifetime of this popup.
	 */
	private Boolean isready = Boolean.valueOf(false);
	@SuppressLint("HandlerLeak")
	private Handler callback = new Handler(){
		public void handleMessage(Message msg){
			switch(msg.what){
			case 10000019:{
					ActionResult result = (ActionResult)msg.obj;
					InitSBBData(result);
				}
				break;
			case 10000205:
				// This code only hides the loading popup and leaves the ready flag and the hint as
				// they are.
				LoadingPopUp.HidePopup();
				break;
			}
			
		}
	};
	
	private void InitSBBData(ActionResult result) {
		try{
			// The loader is hidden before any check, so it disappears on every outcome, including
			// the early returns below.
			LoadingPopUp.HidePopup();
			if (result == null){
				money.setHint("获取书币宝数据出错");
				CustomToAst.ShowToast(ctx, "获取您的书币宝数据出错，请稍后再试");
				return;
			}
			if (result.isSuccess() == false){
				money.setHint("获取书币宝数据出错");
				CustomToAst.ShowToast(ctx, "获取您的书币宝数据出错，请稍后再试");
				return;
			}
			else{
				// The maximum arrives in the result's error-message field and is shown only as a
				// hint, so the field text stays empty. For example, 120 yields a hint naming 120
				// 乐读币.
				money.setHint("您最多可以转出" + result.getErrorMsg() + "乐读币");
				isready = true;
			}
		}
		catch(Exception ex){
			// Any exception is only printed, so isready may stay false.
			ex.printStackTrace();
		}
		
	}
	@Override
	public void InitPopupData() {
		//弹出模态信息窗口
		new LoadingPopUp(ctx).ShowPopupFromCenter(ctx);
		new AsyncTask<Object, Object, ActionResult>(){
			@Override
			protected ActionResult doInBackground(Object... params) {
				return UserDataService.UserGetSBBMoney(ctx);
			}
			protected void onPostExecute(ActionResult obj){
				super.onPostExecute(obj);
				Message msg = new Message();
				msg.what = 10000019;
				msg.obj = obj;
				callback.sendMessage(msg);
			}
		}.execute();
	}
	@Override
	public void InitPopupListener() {
		header.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				SBBOutPopUp.HidePopup();
			}
		});
		
		cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				SBBOutPopUp.HidePopup();
			}
		});
		submit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (isready == false)
				{
					CustomToAst.ShowToast(ctx, "书币宝数据尚未加载完成，请稍后再试");
					return;
				}
				// Unlike the transfer-in popup, empty input is rejected here rather than given a
				// default.
				String mstr = money.getText().toString();
				if (mstr.equalsIgnoreCase("")){
					CustomToAst.ShowToast(ctx, "输入转出乐读币金额不正确");
					return;
				}
				int data = 0;
				try{
					data = Integer.parseInt(mstr);
				}catch(Exception ex){
					
				}
				// Any positive integer passes, whatever the hint's maximum: "0", "-3" and "x"
				// (which leaves data at 0) fail, while "50" goes to the service.
				if (data <= 0)
				{
					result.setBackgroundResource(R.drawable.tip_icon_error);
					CustomToAst.ShowToast(ctx, "输入转出乐读币金额不正确" );
					return;
				}
				else
				{
					result.setBackgroundResource(R.drawable.tip_icon_ok);
					//弹出模态信息窗口
					new LoadingPopUp(ctx).ShowPopupFromCenter(ctx);
					final int sbbmoney = data;
					new AsyncTask<Object, Object, ActionResult> (){
						@Override
						protected ActionResult doInBackground(Object... params) {
							return UserDataService.UserSBBOut(ctx, sbbmoney);
						}
						protected void onPostExecute(ActionResult obj){
							//隐藏模态信息窗口
							LoadingPopUp.HidePopup();
							// A null result means there was no usable reply, and a failure toasts
							// the service's message. Success closes this popup before the notice
							// opens.
							if (obj == null)
								CustomToAst.ShowToast(ctx, "书币宝金额转出出错，请稍后再试");
							else{
								if (obj.isSuccess() == false){
									CustomToAst.ShowToast(ctx, obj.getErrorMsg());
								}
								else{
									SBBOutPopUp.HidePopup();
									new AlertDialogPopUp(ctx, AlertDialogInfo.BuildNoticeAlertDialog("书币宝转出成功", 
											"已经成功转出书币宝，您可以用来进行阅读订阅消费，书币宝欢迎您下次再来参与，赚取海量乐读币!")).ShowPopupFromButton(ctx);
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
