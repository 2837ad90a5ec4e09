/*
 * Shows a small action sheet for the bookmark at a given list position, offering jump, delete and
 * close. Jump and delete send the caller's Handler message 10000502 or 10000503 with the position
 * in msg.obj, and the sheet stays open afterwards. Tapping the header or the back item closes it
 * through the static HidePopup, which acts on the most recently constructed instance. The data
 * step has nothing to load.
 */
package com.dorvotra.popup;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.melroro.R;
import com.dorvotra.base.BasePopUp;

public class BookMarkActionPopUp extends BasePopUp {

	    public static BookMarkActionPopUp instance = null;
	    private Handler handler ;
	    /**
	     * Handed back to the handler unchanged; this class never checks its range.
	     */
	    private int pos = 0;
	    private RelativeLayout header = null;
		public BookMarkActionPopUp(Context ctx,int pos,Handler handler) {
			super(ctx);
			super.Init();
			this.ctx = ctx;
			inflater      =  LayoutInflater.from(this.ctx);
			this.handler = handler;
			popupview =  inflater.inflate(R.layout.popup_bookmarklongclick,null);
		    this.setContentView(popupview);
		    // Replaces any earlier registered sheet, so HidePopup from then on targets this one.
		    instance = this;
		    this.pos = pos;
		    this.setWidth(LayoutParams.FILL_PARENT);
		    this.setHeight(LayoutParams.WRAP_CONTENT);
		    this.setBackgroundDrawable(this.ctx.getResources().getDrawable(R.color.transparent_background));
		    this.setOutsideTouchable(true);
		    this.setTouchable(true);
	        this.setFocusable(true);
	        this.setAnimationStyle(R.style.popup_anim);
		    InitUI();
		    InitData();
		    InitListener();
		}
		/**
		 * Dismisses and clears the registered sheet only while it is showing; exceptions from
		 * dismiss are swallowed.
		 */
		public static  void HidePopup(){
			  try{
				  if(BookMarkActionPopUp.instance!=null&&BookMarkActionPopUp.instance.isShowing()){
					  BookMarkActionPopUp.instance.dismiss();
					  BookMarkActionPopUp.instance = null;
				  }
			  }catch(Exception ex){
				  
			  }
		}
		@Override
		public void ClearInstance() {
			BookMarkActionPopUp.instance = null;
		}
		@Override
		public BasePopUp GetInstance() {
			return BookMarkActionPopUp.instance;
		}
		@Override
		public void HideCurrentPopup() {
			 BookMarkActionPopUp.HidePopup();
		}

		//===================================UI===========================================================
		  private LinearLayout back;
		  private LinearLayout delete;
		  private LinearLayout jump;
		  
		//===================================UI===========================================================
		
		@Override
		public void InitPopupUI() {
			 header = (RelativeLayout) popupview.findViewById(R.id.header);
			 jump = (LinearLayout)popupview.findViewById(R.id.bookmark_action_jump);
			 delete = (LinearLayout)popupview.findViewById(R.id.bookmark_action_delete);
			 back = (LinearLayout)popupview.findViewById(R.id.bookmark_action_back);
		}

		//====================================Data============================================================
	 @Override
	public void InitPopupData() {
	}

	//=====================================Action============================================================
	 @Override
	public void InitPopupListener() {
		// The header and the back item both only close the sheet.
		header.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				HidePopup();
			}
		});
		back.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				HidePopup();
			}
		});
		jump.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Message msg = new Message();
				msg.what = 10000502;
				// pos is autoboxed to Integer, so the receiver reads it back by casting msg.obj.
				// For example, pos 3 arrives as Integer 3 under code 10000502.
				msg.obj = pos;
				handler.sendMessage(msg);
			}
		});
		delete.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Nothing is removed here, and the sheet does not close itself; it only reports
				// code 10000503 with the position.
				Message msg = new Message();
				msg.what = 10000503;
				msg.obj = pos;
				handler.sendMessage(msg);
			}
		});
	}
}
