/*
 * Shows a configurable alert built from an AlertDialogInfo: either text or a remote image, plus an
 * icon and one or two buttons. Button, image and close taps report submit or cancel to the info's
 * dialog listener, set hassendresult and close the popup. The dismiss listener handles closings
 * that sent no result, such as a header tap or a tap outside, and reports them as cancel. Because
 * a button sets the flag first, its own result is not followed by a second cancel. The static
 * instance field points at the newest alert for HidePopup.
 */
package com.dorvotra.popup;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melroro.R;
import com.dorvotra.base.BasePopUp;
import com.dorvotra.entity.AlertDialogInfo;
import com.dorvotra.utility.imageloader.ImageLoader;

public class AlertDialogPopUp extends BasePopUp{
	/**
	 * 弹出提醒对话框
	 */
	
	//当前弹出PopUp实例
	public static AlertDialogPopUp instance = null;
	private AlertDialogInfo adi; // 弹出框信息
	
	private RelativeLayout   popupheader;                          //标题区域
	private TextView         alerttitle                     ;      //提示框标题
	private TextView         alertintro                     ;      //提示框内容
	private Button           btn_submit                     ;      //提交按钮
	private Button           btn_cancel                     ;      //取消按钮
	private ImageView        alertdialog_icon;                     //提示框图标
	private LinearLayout     iconpanel;                            //图标区域
	private ImageView        alertdialog_image;                    //内容是图片的内容
	private LinearLayout     alertdialog_textpanel;                //提示区域
	private RelativeLayout   alertdialog_imagepanel;               //图片区域
	private ImageView        alertdialog_close;                    //关闭按钮
	
	/**
	 * Set before each programmatic close, so the dismiss listener can tell a reported result from
	 * a plain dismissal.
	 */
	private Boolean hassendresult = false;
	
	public AlertDialogPopUp(Context context, AlertDialogInfo adi) {
		super(context);
		super.Init();
		this.ctx = context;
		this.inflater = LayoutInflater.from(ctx);
		this.adi = adi; // 弹出窗口信息
		popupview = inflater.inflate(R.layout.popup_alertdialog, null);
		this.setContentView(popupview);
		instance = this;

		setWidth(WindowManager.LayoutParams.FILL_PARENT);
		setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
		setBackgroundDrawable(ctx.getResources().getDrawable(R.color.transparent_background));
		setOutsideTouchable(true);
		setTouchable(true);
		setFocusable(true);
		setAnimationStyle(R.style.popup_anim); // 动画
		// Registered in the constructor, so every dismissal of this window passes through the
		// hassendresult check.
		setOnDismissListener(alertDialogDismissListener);
		
		InitUI();
		InitData();
		InitListener();
	}
	
	/**
	 * Broadcasts a tab-switch request with the given index. It marks the result as sent so no
	 * cancel callback fires, then closes the newest alert popup.
	 */
	private void GoTabHost(Integer tabIndex){
		Intent intent = new Intent("android.intent.action.tab_settabindex");				
		intent.putExtra("index", tabIndex);
		ctx.sendBroadcast(intent);
		hassendresult = true;
		this.HidePopup();
	}
	
	/**
	 * Only a showing instance is dismissed and cleared. Dismissing triggers
	 * alertDialogDismissListener for that instance.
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
		AlertDialogPopUp.HidePopup();
	}
	
	private PopupWindow.OnDismissListener alertDialogDismissListener = new PopupWindow.OnDismissListener() {
		
		@Override
		public void onDismiss() {
			// Skips the cancel callback when a button already reported submit or cancel. Otherwise
			// a header tap or outside tap counts as cancel.
			if(hassendresult)
				return;
			if(adi.getDialogListener()!=null){
				adi.getDialogListener().onAlertDialogCancel();
			}
		}
	};

	@Override
	public void InitPopupData() {
		alerttitle.setText(adi.getTitle());
		alertintro.setText(adi.getAlertIntro());
	}
	
	@Override
	public void InitPopupListener() {
		
		// This tap leaves hassendresult false, so the dismiss listener reports it to the dialog
		// listener as a cancel.
		popupheader.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AlertDialogPopUp.HidePopup();
			}
		});
		btn_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (adi.getDialogListener() != null)
					adi.getDialogListener().onAlertDialogCancel();
				// The flag must be set before HidePopup, or the dismiss listener would call
				// onAlertDialogCancel a second time.
				hassendresult = true;
				AlertDialogPopUp.HidePopup();
			}
		});
		
		btn_submit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(adi.getDialogListener()!=null)
					adi.getDialogListener().onAlertDialogSubmit();
				hassendresult = true;
				AlertDialogPopUp.HidePopup();
			}
		});
		
		// Tapping the image counts as confirming the dialog, the same as the submit button.
		alertdialog_image.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(adi.getDialogListener()!=null)
					adi.getDialogListener().onAlertDialogSubmit();
				hassendresult = true;
				AlertDialogPopUp.HidePopup();
			}
		});
		
		alertdialog_close.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(adi.getDialogListener()!=null)
					adi.getDialogListener().onAlertDialogCancel();
				hassendresult = true;
				AlertDialogPopUp.HidePopup();
			}
		});
	}
	
	@Override
	public void InitPopupUI() {
		popupheader = (RelativeLayout)popupview.findViewById(R.id.alertdialog_header);
		alerttitle = (TextView)popupview.findViewById(R.id.alertdialog_title);
		alertintro = (TextView)popupview.findViewById(R.id.alertdialog_intro);
		btn_submit = (Button)popupview.findViewById(R.id.alertdialog_btn_submit);
		btn_cancel = (Button)popupview.findViewById(R.id.alertdialog_btn_cancel);
		alertdialog_icon = (ImageView)popupview.findViewById(R.id.alertdialog_icon);
		iconpanel = (LinearLayout)popupview.findViewById(R.id.alertdialog_iconpannel);
		alertdialog_image = (ImageView)popupview.findViewById(R.id.alertdialog_image);
		alertdialog_textpanel = (LinearLayout)popupview.findViewById(R.id.alertdialog_textpanel);
		alertdialog_imagepanel = (RelativeLayout)popupview.findViewById(R.id.alertdialog_imagepanel);
		alertdialog_close = (ImageView)popupview.findViewById(R.id.alertdialog_close);
		
		// Button labels come from getBTNText by position: index 0 labels submit and index 1 labels
		// cancel. Missing entries keep the layout's text; for example, Confirm with a one-element
		// array relabels only submit.
		switch (adi.getAlertDialogType()) {
		case Confirm:
			if(adi.getBTNText().length>0)
				btn_submit.setText(adi.getBTNText()[0]);
			if(adi.getBTNText().length>1)
				btn_cancel.setText(adi.getBTNText()[1]);
			break;
		case Notice:
			btn_cancel.setVisibility(View.GONE);
			break;
		case OneBTN:
			btn_cancel.setVisibility(View.GONE);
			if(adi.getBTNText().length>0)
				btn_submit.setText(adi.getBTNText()[0]);
			break;
		default:
			break;
		}
		
		// An empty image string shows the text panel. Any other value hides it and loads that
		// image into the image panel instead.
		if(adi.getAlertImage().equalsIgnoreCase("")){
			alertdialog_textpanel.setVisibility(View.VISIBLE);
			alertdialog_imagepanel.setVisibility(View.GONE);
		}
		else{
			alertdialog_textpanel.setVisibility(View.GONE);
			alertdialog_imagepanel.setVisibility(View.VISIBLE);
			new ImageLoader(ctx, true).loadImage(adi.getAlertImage(), alertdialog_image);
		}
		
		// This switch has no default, so a type not listed here leaves the icon as the layout
		// defines it. Gone hides the whole icon area.
		switch (adi.getAlertDialogPicType()) {
		case Error:
			alertdialog_icon.setBackgroundResource(R.drawable.alertdialog_icon_error);
			break;
		case Success:
			alertdialog_icon.setBackgroundResource(R.drawable.alertdialog_icon_success);
			break;
		case Notice:
			alertdialog_icon.setBackgroundResource(R.drawable.alertdialog_icon_info);
			break;
		case Question:
			alertdialog_icon.setBackgroundResource(R.drawable.alertdialog_icon_question);
			break;
		case Gone:
			iconpanel.setVisibility(View.GONE);
			break;
		}
	}
}
