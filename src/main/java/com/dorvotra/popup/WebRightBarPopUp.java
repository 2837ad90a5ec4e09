/*
 * Shows a full-width, wrap-height popup with three tappable rows, and turns each tap into an empty
 * message with its own fixed code on the Handler given by the creator, which decides what the tap
 * does. The newest popup is kept in a static field, so HidePopup can dismiss it without a
 * reference.
 */
package com.dorvotra.popup;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;

import com.melroro.R;
import com.dorvotra.base.BasePopUp;

public class WebRightBarPopUp extends BasePopUp
{
	/**
	 * Holds only the most recently constructed popup; creating another replaces it, so HidePopup
	 * and GetInstance reach just that one.
	 */
	public static WebRightBarPopUp instance = null;
	private Handler handler;
	private LinearLayout share;
	private LinearLayout copylink;
	private LinearLayout refresh;
	
	public WebRightBarPopUp(Context ctx,Handler handler){
		super(ctx);
		super.Init();
		this.ctx = ctx;
		this.inflater=LayoutInflater.from(this.ctx);
		this.handler = handler;
		// Must be inflated before InitPopupUI, which looks the rows up in it, and
		// InitPopupListener in turn needs those rows to be set.
		this.popupview = inflater.inflate(R.layout.popup_webrightbar,null);
		this.setContentView(popupview);
		instance = WebRightBarPopUp.this;
		this.setWidth(LayoutParams.FILL_PARENT);
		this.setHeight(LayoutParams.WRAP_CONTENT);
		this.setBackgroundDrawable(this.ctx.getResources().getDrawable(R.color.transparent_background));
		this.setOutsideTouchable(true);
		this.setTouchable(true);
		this.setFocusable(true);
		InitUI();
		InitData();
		InitListener();
	}
	
	/**
	 * Clears the static reference only when the popup was showing and got dismissed, so a popup
	 * that is already hidden stays referenced; any exception from dismiss is swallowed.
	 */
	public static void HidePopup(){
		try{
		if(instance != null){
			if(instance.isShowing())
			{
				instance.dismiss();
				instance = null;
			}
		}
		}catch(Exception ex){}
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
		HidePopup();
	}

	@Override
	public void InitPopupData() {

	}

	@Override
	public void InitPopupListener() {
		this.share.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				handler.sendEmptyMessage(10000352);
			}
		});
		this.copylink.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				handler.sendEmptyMessage(10000353);
			}
		});
		this.refresh.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				handler.sendEmptyMessage(10000354);
			}
		});
	}

	@Override
	public void InitPopupUI() {
		this.share  = (LinearLayout)popupview.findViewById(R.id.web_rightbar_btn_share);
		this.copylink  = (LinearLayout)popupview.findViewById(R.id.web_rightbar_btn_copylink);
		this.refresh  = (LinearLayout)popupview.findViewById(R.id.web_rightbar_btn_refresh);
	}
}
