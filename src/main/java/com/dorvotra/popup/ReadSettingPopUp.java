/*
 * Builds the reader's settings overlay, a popup inflated from popup_read_setting whose clickable
 * areas each post an empty message code to the handler passed in, so the handler's owner decides
 * what happens next. The constructor sizes the window to full width and the caller-supplied height
 * and makes it focusable and dismissible by outside touches. It then runs UI lookup, data and
 * listener setup. InitPopupUI trims the entries by the type of the book held in application. The
 * static instance field points at the last constructed popup, so static HidePopup can dismiss it
 * without a reference.
 */
package com.dorvotra.popup;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.melroro.R;
import com.dorvotra.base.BasePopUp;

public class ReadSettingPopUp extends BasePopUp{
	private Handler handler;
	/**
	 * Set by each constructor and cleared by HidePopup or ClearInstance; if two of these popups
	 * exist, only the newer one is reachable through it.
	 */
	public static ReadSettingPopUp instance = null;
	public ReadSettingPopUp(Context context, Handler handler, int maxheight){

		super(context);
		super.Init();
		ctx = context;
		inflater = LayoutInflater.from(ctx);
		this.handler = handler;
		popupview = inflater.inflate(R.layout.popup_read_setting, null);
		setContentView(popupview);
		instance = this;  

		setWidth(android.view.ViewGroup.LayoutParams.FILL_PARENT);  
		setHeight(maxheight); 
		setBackgroundDrawable(ctx.getResources().getDrawable(R.color.transparent_background));
		// With a non-null background set, outside-touchable plus focusable lets a tap outside the
		// window dismiss it.
		setOutsideTouchable(true);
		setTouchable(true);
		setFocusable(true);
		// InitPopupListener dereferences view fields that only InitPopupUI assigns, so the UI step
		// has to run before the listener step.
		InitUI();
		InitData();
		InitListener();
	}

	private RelativeLayout blankarea;
	private RelativeLayout back;
	private RelativeLayout rl_bookmark;
	private RelativeLayout rl_buy;
	private RelativeLayout rl_more;
	private LinearLayout setting_download;
	private LinearLayout setting_daoju;
	private LinearLayout setting_chapterlist;
	private LinearLayout setting_setting;
	private ImageView luckybtn;
	
	@Override
	public void InitPopupData() {
	}

	/**
	 * Each handler only posts a message and none of them dismisses the popup, so the handler's
	 * owner must hide it if needed.
	 */
	@Override
	public void InitPopupListener() {
		

		/**
		 * 隐藏阅读内容设置Popup
		 */
		blankarea.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				handler.sendEmptyMessage(10000042);
			}
		});
		/**
		 * 返回按钮事件
		 */
		back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				handler.sendEmptyMessage(10000043);
			}
		});
		/**
		 * 阅读购买按钮事件
		 */
		rl_buy.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				handler.sendEmptyMessage(10000044);
			}
		});
		/**
		 * 阅读下载按钮事件
		 */
		
		setting_download.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				handler.sendEmptyMessage(10000046);
			}
		});
		
		/**
		 * 阅读书签按钮事件
		 */
		rl_bookmark.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				handler.sendEmptyMessage(10000045);
			}
		});
		
		/**
		 * 阅读更多设置
		 */
		
		rl_more.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
			}
		});
		/*
		 * -----------------------抽奖按钮---------------------------
		 */
		luckybtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				handler.sendEmptyMessage(10000047);
			}
		});

		/*
		 * -----------------------道具按钮，与抽奖按钮发送同一消息---------------------------
		 */
		setting_daoju.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				handler.sendEmptyMessage(10000047);
			}
		});
		
		/*
		 * -----------------------章节列表相关---------------------------
		 */
		setting_chapterlist.setOnClickListener(new View.OnClickListener() {
	        public void onClick(View v) {
	            handler.sendEmptyMessage(10000049);
	        }
	    });
		    
		/*
		 * ---------------------阅读设置相关-----------------------------
		 */
		setting_setting.setOnClickListener(new View.OnClickListener() {
	        public void onClick(View v) { 
	        	handler.sendEmptyMessage(10000048);
	        }
	    });

	}
	@Override
	public void InitPopupUI() {
		blankarea = (RelativeLayout)popupview.findViewById(R.id.readsettingblank);
		back = (RelativeLayout)popupview.findViewById(R.id.back);
		rl_buy = (RelativeLayout) popupview.findViewById(R.id.rl_buy);
		rl_bookmark = (RelativeLayout) popupview.findViewById(R.id.rl_bookmark);
		rl_more = (RelativeLayout) popupview.findViewById(R.id.rl_more);
		setting_download = (LinearLayout)popupview.findViewById(R.id.setting_download);
		setting_chapterlist = (LinearLayout)popupview.findViewById(R.id.setting_chapterlist);
		setting_setting = (LinearLayout)popupview.findViewById(R.id.setting_setting);
		setting_daoju = (LinearLayout)popupview.findViewById(R.id.setting_daoju);
		luckybtn = (ImageView)popupview.findViewById(R.id.readsetting_luckybtn);
		// INVISIBLE keeps rl_more's space in the layout while making it unclickable to the user,
		// unlike GONE, which removes the space.
		rl_more.setVisibility(View.INVISIBLE);
		// Without book info, no entry other than rl_more is hidden.
		if (application.getToopenbookinfo() != null){
			// Type 1 and any type of 2000 or more get the same trim: props and download are
			// removed from the layout and buy is hidden in place. A type of 5, for example, keeps
			// all three.
			if (application.getToopenbookinfo().getBookType().intValue() == 1){
				setting_daoju.setVisibility(View.GONE);
				setting_download.setVisibility(View.GONE);
				rl_buy.setVisibility(View.INVISIBLE);
			}
			else if (application.getToopenbookinfo().getBookType().intValue() >= 2000){
				setting_daoju.setVisibility(View.GONE);
				setting_download.setVisibility(View.GONE);
				rl_buy.setVisibility(View.INVISIBLE);
			}			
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
	/**
	 * 隐藏当前处于显示中的顶级Popup
	 */
	public void HideCurrentPopup() {
		// Delegates to the static method, so it dismisses whatever instance points to, which is
		// not necessarily this object.
		HidePopup();
	}
	/**
	 * 隐藏显示中的Popup实例
	 */
	public static void HidePopup() {
		// instance is cleared only when the window is showing, so a popup that was built but never
		// shown stays referenced. Exceptions from dismiss are swallowed.
		try {
			if (instance != null && instance.isShowing()) {
				instance.dismiss();  
				instance = null;
			}
		} catch (Exception ex) {
			
		}
	}
	
}
