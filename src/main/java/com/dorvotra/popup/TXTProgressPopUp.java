/*
 * Shows a reading-progress slider for a book, plus an entry to its bookmark list. The constructor
 * takes the current progress as a float percentage, which sets the slider's 0–100 range position
 * and the label. Releasing the slider sends the chosen percentage to the caller's handler as a
 * BookMark offset and closes the popup. The bookmark entry instead opens
 * ChapterListBookMarkActivity for a result and closes the popup.
 */
package com.dorvotra.popup;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.melroro.R;
import com.dorvotra.activity.ChapterListBookMarkActivity;
import com.dorvotra.base.BasePopUp;
import com.dorvotra.entity.BookMark;

public class TXTProgressPopUp extends BasePopUp{
	
	private Handler handler;
	private LinearLayout bookmark;
	private SeekBar progressbar;
	private TextView text;
	/**
	 * Holds the percentage of the book. It keeps the caller's float until the slider moves, then
	 * takes the slider's whole-number value.
	 */
	private float progressvalue = 0.0f;
	private String bookid;
	public static TXTProgressPopUp instance = null;
	public TXTProgressPopUp(Context context, Handler handler, String bookid, float currentprogress){

		super(context);
		super.Init();
		ctx = context;
		this.bookid = bookid;
		this.progressvalue = currentprogress;
		inflater = LayoutInflater.from(ctx);
		this.handler = handler;
		popupview = inflater.inflate(R.layout.popup_txtprogress, null);
		setContentView(popupview);
		instance = this;

		setWidth(android.view.ViewGroup.LayoutParams.FILL_PARENT);  
		setHeight(android.view.ViewGroup.LayoutParams.WRAP_CONTENT); 
		setBackgroundDrawable(ctx.getResources().getDrawable(R.color.transparent_background));
		setOutsideTouchable(true);
		setTouchable(true);
		setFocusable(true);
		setAnimationStyle(R.style.popup_anim);
		InitUI();
		InitData();
		InitListener();
	}

	
	@Override
	public void InitPopupData() {
		progressbar.setMax(100);
		// The slider accepts only whole numbers, so 37.8 puts the thumb at 37 while the label
		// reads 进度:37.8%.
		progressbar.setProgress((int)progressvalue);
		text.setText("进度:" + String.valueOf(progressvalue) + "%");
	}

	@Override
	public void InitPopupListener() {
		
		bookmark.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(ctx, ChapterListBookMarkActivity.class);
	    		intent.putExtra("BookID", String.valueOf(bookid));
	    		intent.putExtra("ShowChapterList",false);
	    		((Activity)ctx).startActivityForResult(intent, 10000072);
	    		TXTProgressPopUp.HidePopup();
			}
		});
		
		progressbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// 以当前进度作为书签偏移通知阅读页跳转
				Message msg = new Message();
				msg.what = 10000073;
				BookMark mark = new BookMark();
				// The offset is the percentage as text. Because progressvalue is a float, a drag
				// to 42 gives "42.0".
				mark.setOffset(String.valueOf(progressvalue));
				msg.obj = mark;
				handler.sendMessage(msg);
				// The popup closes right after reporting, so each drag sends at most one jump
				// request.
				TXTProgressPopUp.HidePopup();
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// This runs on every step while dragging but only refreshes the label; the handler
				// is told only when the touch ends.
				progressvalue = progress;
				text.setText("进度:" + String.valueOf(progressvalue) + "%");
			}
		});

	}
	@Override
	public void InitPopupUI() {
		progressbar = (SeekBar)popupview.findViewById(R.id.txtprogress_progress);
		text = (TextView)popupview.findViewById(R.id.txtprogress_text);
		bookmark = (LinearLayout)popupview.findViewById(R.id.txtprogress_bookmark);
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
