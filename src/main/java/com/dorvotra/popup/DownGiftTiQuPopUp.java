/*
 * Lets the user enter a mobile number and take 20, 50 or 100 out of the `huafei` amount passed in
 * as a string. The constructor parses that amount, inflates and configures the PopupWindow, and
 * runs InitUI, InitData and InitListener. The overridden InitPopupUI, InitPopupData and
 * InitPopupListener find the views, set the title, the number and the button states, and attach
 * the clicks. Tapping an amount checks the number on the UI thread, sends the request on an
 * AsyncTask and handles the reply in onPostExecute. The static `instance` is shared state that
 * lets HidePopup close whichever popup is open, including from that callback.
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
import android.widget.TextView;

import com.melroro.R;
import com.dorvotra.base.BasePopUp;
import com.dorvotra.entity.ActionResult;
import com.dorvotra.entity.AlertDialogInfo;
import com.dorvotra.utility.CustomToAst;
import com.dorvotra.utility.LeDuUtil;
import com.dorvotra.webservice.PushDataService;

/**
 * 下载有礼的话费提取：填写充值手机号，选择20、50或100元提取。超过话费余额的金额不能选择。
 */
public class DownGiftTiQuPopUp extends BasePopUp {
	private Handler handler;
	private RelativeLayout header = null;
	private TextView title;
	private EditText phoneno;
	private ImageView result;
	private Button tiqu20, tiqu50, tiqu100, cancel;
	private String userphone;
	/**
	 * Stays 0 when the constructor cannot parse the string, so all three amount buttons start
	 * disabled.
	 */
	private int huafei = 0;
	public static DownGiftTiQuPopUp instance = null;

	public DownGiftTiQuPopUp(Context context, Handler handler, String userphone, String huafei) {
		super(context);
		super.Init();
		ctx = context;
		inflater = LayoutInflater.from(ctx);
		this.handler = handler;
		this.userphone = userphone;
		try {
			// The string is parsed as a double and truncated, so "57.8" becomes 57 and enables 20
			// and 50 but not 100. A null or non-numeric string throws, the catch swallows it, and
			// the value stays 0.
			this.huafei = (int) Double.parseDouble(huafei);
		} catch (Exception ex) {
		}
		popupview = inflater.inflate(R.layout.popup_downgift_tiqu, null);
		setContentView(popupview);
		// Set before the popup is shown, so the static HidePopup and GetInstance reach this
		// object. A second construction replaces the reference.
		instance = this;
		setWidth(android.view.ViewGroup.LayoutParams.FILL_PARENT);
		setHeight(android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		setBackgroundDrawable(ctx.getResources().getDrawable(R.color.transparent_background));
		setOutsideTouchable(true);
		setTouchable(true);
		setFocusable(true);
		// Needing the input method and resizing for it keeps the number field reachable while the
		// soft keyboard is open.
		setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		setAnimationStyle(R.style.popup_anim);
		InitUI();
		InitData();
		InitListener();
	}

	@Override
	public void InitPopupUI() {
		header = (RelativeLayout) popupview.findViewById(R.id.header);
		title = (TextView) popupview.findViewById(R.id.header_text);
		phoneno = (EditText) popupview.findViewById(R.id.downgift_phoneno);
		result = (ImageView) popupview.findViewById(R.id.downgift_phoneno_result);
		tiqu20 = (Button) popupview.findViewById(R.id.downgift_tiqu_20);
		tiqu50 = (Button) popupview.findViewById(R.id.downgift_tiqu_50);
		tiqu100 = (Button) popupview.findViewById(R.id.downgift_tiqu_100);
		cancel = (Button) popupview.findViewById(R.id.btn_cancel);
	}

	@Override
	public void InitPopupData() {
		// Shows the truncated integer, not the original string.
		title.setText("提取话费(余额" + huafei + "元)");
		// 预先填入用户的手机号，用户可以修改
		if (userphone != null && !userphone.equalsIgnoreCase("")) {
			phoneno.setText(userphone);
		}
		// Each amount is enabled only when `huafei` covers it. At exactly 50, the 20 and 50
		// buttons are enabled and 100 is not.
		tiqu20.setEnabled(huafei >= 20);
		tiqu50.setEnabled(huafei >= 50);
		tiqu100.setEnabled(huafei >= 100);
	}

	@Override
	public void InitPopupListener() {
		// A tap on the header closes the popup just as cancel does.
		header.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				DownGiftTiQuPopUp.HidePopup();
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				DownGiftTiQuPopUp.HidePopup();
			}
		});
		tiqu20.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				SubmitTiQu(20);
			}
		});
		tiqu50.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				SubmitTiQu(50);
			}
		});
		tiqu100.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				SubmitTiQu(100);
			}
		});
	}

	/**
	 * 提交话费提取
	 *
	 * @param num 提取的金额(元)
	 */
	private void SubmitTiQu(final int num) {
		// Trimmed, so a number typed with surrounding spaces still passes the checks and is sent
		// without them.
		final String mobile = phoneno.getText().toString().trim();
		if (mobile.equalsIgnoreCase("")) {
			result.setBackgroundResource(R.drawable.tip_icon_error);
			CustomToAst.ShowToast(ctx, "请输入充值的手机号码");
			return;
		}
		// An empty field and a number that LeDuUtil.isMobile rejects each set the error icon and
		// return before any request is made.
		if (!LeDuUtil.isMobile(mobile)) {
			result.setBackgroundResource(R.drawable.tip_icon_error);
			CustomToAst.ShowToast(ctx, "请输入正确的手机号码");
			return;
		}
		// The ok icon is set before the request, so it stays even if the server later refuses.
		result.setBackgroundResource(R.drawable.tip_icon_ok);
		//弹出模态信息窗口
		new LoadingPopUp(ctx).ShowPopupFromCenter(ctx);
		new AsyncTask<Object, Object, ActionResult>() {
			@Override
			protected ActionResult doInBackground(Object... params) {
				// Runs off the UI thread. `mobile` and `num` are final captures, so editing the
				// field afterwards does not change what is sent.
				return PushDataService.GetUserSubmitDownGiftTiQu(ctx, mobile, num);
			}

			protected void onPostExecute(ActionResult obj) {
				//隐藏模态信息窗口
				LoadingPopUp.HidePopup();
				// A null result counts as a failure with a generic toast. The popup stays open, so
				// the user can try again.
				if (obj == null) {
					CustomToAst.ShowToast(ctx, "提取话费出错，请稍后再试");
				} else if (obj.isSuccess() == false) {
					CustomToAst.ShowToast(ctx, obj.getErrorMsg());
				} else {
					// On success this popup closes before the notice opens, so they don't stack.
					// The notice repeats the amount and the number.
					DownGiftTiQuPopUp.HidePopup();
					new AlertDialogPopUp(ctx, AlertDialogInfo.BuildNoticeAlertDialog("话费提取成功",
							num + "元话费将充值到手机" + mobile + "，请注意查收。")).ShowPopupFromButton(ctx);
				}
			}
		}.execute();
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
		// Dismisses and clears `instance` only while it is showing. Any exception from dismiss is
		// swallowed, so callers never see it.
		try {
			if (instance != null && instance.isShowing()) {
				instance.dismiss();
				instance = null;
			}
		} catch (Exception ex) {

		}
	}
}
