/*
 * Shows a full-width popup, inflated from the award layout, that closes when its header is tapped.
 * The constructor stores the caller's handler, builds a CommandHelper from the context, configures
 * the window and runs the base init steps. The static instance field lets HidePopup close the
 * newest popup.
 */
package com.dorvotra.popup;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.melroro.R;
import com.dorvotra.base.BasePopUp;
import com.dorvotra.base.CommandHelper;

public class AwardPopUp extends BasePopUp {

	/**
	 * Each new AwardPopUp replaces this, so HidePopup closes only the latest one.
	 */
	public static AwardPopUp instance = null;
	private Handler handler;
	private CommandHelper helper;

	private RelativeLayout header = null; // 标题
	private Button submit;
	private Button cancel;

	public AwardPopUp(Context context, Handler handler) {
		super(context);
		super.Init();
		this.ctx = context;
		this.inflater = LayoutInflater.from(ctx);
		this.handler = handler;
		popupview = inflater.inflate(R.layout.popup_award, null);
		this.setContentView(popupview);
		instance = this;
		
		helper = new CommandHelper(ctx, null, null);

		setWidth(WindowManager.LayoutParams.FILL_PARENT);
		setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
		setBackgroundDrawable(ctx.getResources().getDrawable(
				R.color.transparent_background));
		setOutsideTouchable(true);
		setTouchable(true);
		setFocusable(true);
		setAnimationStyle(R.style.popup_anim); // 动画

		InitUI();
		InitData();
		InitListener();
	}

	/**
	 * Dismisses and clears the instance only while it is showing, swallowing any exception.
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
		AwardPopUp.HidePopup();
	}

	@Override
	public void InitPopupData() {

	}

	@Override
	public void InitPopupListener() {
		header.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AwardPopUp.HidePopup();
			}
		});
	}

	/**
	 * Only the header is looked up. It must be found before InitPopupListener attaches its click
	 * listener.
	 */
	@Override
	public void InitPopupUI() {
		header = (RelativeLayout) popupview.findViewById(R.id.header);
	}

}
