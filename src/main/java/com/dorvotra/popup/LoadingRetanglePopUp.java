package com.dorvotra.popup;

import android.content.Context;
import android.view.ViewGroup.LayoutParams;

import com.melroro.R;

/**
 * 阅读页底部的长条加载提示，与LoadingPopUp共用实例，由HidePopup关闭
 */
public class LoadingRetanglePopUp extends LoadingPopUp {

	/**
	 * Full width, and it shares LoadingPopUp's single static instance.
	 */
	public LoadingRetanglePopUp(Context ctx) {
		super(ctx, R.layout.popup_loading_retangle, LayoutParams.FILL_PARENT);
	}
}
