/*
 * Lets the user type a coupon code and redeem it for their account. Submitting checks the text,
 * calls the user data service on a background thread through an AsyncTask, and reports the outcome
 * in an AlertDialogPopUp on the UI thread. On success, confirming the result dialog flags the
 * application to reload coupon data and closes this popup. On failure or a null result the popup
 * stays open so the code can be edited. The static instance field tracks the newest popup for
 * HidePopup.
 */
package com.dorvotra.popup;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.melroro.R;
import com.dorvotra.base.BasePopUp;
import com.dorvotra.base.CustumApplication;
import com.dorvotra.entity.ActionResult;
import com.dorvotra.entity.AlertDialogInfo;
import com.dorvotra.interfaces.IAlertDialogListener;
import com.dorvotra.utility.CustomToAst;
import com.dorvotra.webservice.UserDataService;

/**
 * 添加书币券到我的账户
 */

public class AddQuanPopUp extends BasePopUp{

	public static AddQuanPopUp instance = null;
	private RelativeLayout popupheader;
	private Button btn_submit;
	private Button btn_cancel;
	private EditText code;
	
	private Handler handler;
	
	public AddQuanPopUp(Context context, Handler handler) {
		super(context);
		super.Init();
		this.ctx = context;
		this.inflater = LayoutInflater.from(ctx);
		this.handler = handler;
		popupview = inflater.inflate(R.layout.popup_quan_add, null);
		this.setContentView(popupview);
		instance = this;

		setWidth(WindowManager.LayoutParams.FILL_PARENT);
		setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
		setBackgroundDrawable(ctx.getResources().getDrawable(R.color.transparent_background));
		setOutsideTouchable(true);
		setTouchable(true);
		setFocusable(true);
		// The window needs the soft keyboard for the code field. Adjust-resize makes the layout
		// resize rather than be covered when the keyboard opens.
		setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		setAnimationStyle(R.style.popup_anim); // 动画
		
		InitUI();
		InitData();
		InitListener();
	}

	/**
	 * Dismisses and drops the instance only if it is showing; exceptions are ignored.
	 */
	public static void HidePopup() {
		try {
			if (instance != null) {
				if (instance.isShowing()) {
					instance.dismiss();
					instance = null;
				}
			}
		} catch (Exception ex) {
		}
	}
	
	@Override
	public void ClearInstance() {
		instance = null;
	}
	
	@Override
	public BasePopUp GetInstance() {
		return instance;
	}
	
	@Override
	public void HideCurrentPopup() {
		AddQuanPopUp.HidePopup();
	}

	@Override
	public void InitPopupData() {
		
	}
	
	@Override
	public void InitPopupListener() {
		
		btn_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AddQuanPopUp.HidePopup();
			}
		});
		
		popupheader.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AddQuanPopUp.HidePopup();
			}
		});
		
		btn_submit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					final String sbjcode = code.getText().toString();
					// An empty code never reaches the service; the user is told the field cannot
					// be blank.
					if(sbjcode == null || sbjcode.equalsIgnoreCase(""))
						CustomToAst.ShowToast(ctx, "书币券号不能为空");
					else{
						new AsyncTask<Object, Object, ActionResult>() {

							@Override
							protected ActionResult doInBackground(
									Object... params) {
								// Runs off the UI thread. The final sbjcode is captured, so the
								// task uses the text as it was when submit was tapped.
								return UserDataService.UserActiveShuBiQuanCode(ctx, sbjcode);
							}
							@Override
							protected void onPostExecute(ActionResult result) {
								super.onPostExecute(result);
								// A null result is treated like a failed request and only raises a
								// toast.
								if(result==null){
									CustomToAst.ShowToast(ctx, "提交书币券号出错，请稍后再试");
								}
								else if(result.isSuccess()){
									// The success dialog shows the service's message text. Only
									// its submit callback closes this popup, so cancelling it
									// leaves the entry popup open.
									new AlertDialogPopUp(ctx, AlertDialogInfo.BuildNoticeAlertDialog(AlertDialogInfo.AlertDialogPicTypeEnum.Success, "操作结果", result.getErrorMsg()).setDialogListener(new IAlertDialogListener() {
										
										@Override
										public void onAlertDialogSubmit() {
											// If the application context is not a
											// CustumApplication, the cast throws and the exception
											// is ignored; the popup still closes.
											try {
												((CustumApplication)ctx.getApplicationContext()).setShuBiQuanReload(true);
											} catch (Exception e) {
											}
											AddQuanPopUp.HidePopup();
										}
										
										@Override
										public void onAlertDialogCancel() {
										}
									})).ShowPopupFromButton(ctx);
								}
								else{
									// On failure the service message is shown without a listener,
									// and this popup stays open for another attempt.
									new AlertDialogPopUp(ctx, AlertDialogInfo.BuildNoticeAlertDialog("操作结果", result.getErrorMsg())).ShowPopupFromButton(ctx);
								}
							}
						}.execute();
					}
				} catch (Exception e) {
					// Only exceptions thrown while reading the field or starting the task land
					// here. Code inside onPostExecute runs later and is not covered by this block.
					CustomToAst.ShowToast(ctx, "提交书币券号出错，请稍后再试");
				}
			}
		});
	}

	@Override
	public void InitPopupUI() {
		popupheader = (RelativeLayout)popupview.findViewById(R.id.header);
		btn_submit = (Button)popupview.findViewById(R.id.btn_submit);
		btn_cancel = (Button)popupview.findViewById(R.id.btn_cancel);
		code = (EditText)popupview.findViewById(R.id.shubiquan_code);
	}


}
