package com.dorvotra.popup;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup.LayoutParams;

import com.melroro.R;
import com.dorvotra.base.BasePopUp;

/**
 * 加载中的进度弹窗，同一时间只保留一个实例，由HidePopup关闭
 */
public class LoadingPopUp extends BasePopUp {

	public static LoadingPopUp instance = null;

	public LoadingPopUp(Context ctx) {
		this(ctx, R.layout.popup_loading, LayoutParams.WRAP_CONTENT);
	}

	protected LoadingPopUp(Context ctx, int layout, int width) {
		super(ctx);
		super.Init();
		this.ctx = ctx;
		inflater = LayoutInflater.from(this.ctx);
		popupview = inflater.inflate(layout, null);
		this.setContentView(popupview);
		// A new loading popup replaces the stored reference without closing the old one, so
		// HidePopup only reaches the newest.
		instance = this;
		this.setWidth(width);
		this.setHeight(LayoutParams.WRAP_CONTENT);
		this.setBackgroundDrawable(this.ctx.getResources().getDrawable(R.color.transparent_background));
		// Outside taps don't close it and it takes no focus, so only HidePopup removes it.
		this.setOutsideTouchable(false);
		this.setTouchable(true);
		this.setFocusable(false);
		InitUI();
		InitData();
		InitListener();
	}

	public static void HidePopup() {
		try {
			if (LoadingPopUp.instance != null && LoadingPopUp.instance.isShowing()) {
				LoadingPopUp.instance.dismiss();
			}
			// Cleared even when the popup was not showing.
			LoadingPopUp.instance = null;
		} catch (Exception ex) {
		}
	}

	@Override
	public void ClearInstance() {
		LoadingPopUp.instance = null;
	}

	@Override
	public BasePopUp GetInstance() {
		return LoadingPopUp.instance;
	}

	@Override
	public void HideCurrentPopup() {
		LoadingPopUp.HidePopup();
	}

	@Override
	public void InitPopupUI() {
	}

	@Override
	public void InitPopupData() {
	}

	@Override
	public void InitPopupListener() {
	}
}
