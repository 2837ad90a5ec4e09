/*
 * Shows a full-width popup offering three ways to add a book: from local files, from
 * recommendations, or by switching to the store tab. The constructor inflates the layout,
 * configures the window and then runs the base init steps. The static instance field lets any code
 * close the most recently built popup through HidePopup. Each choice either posts an empty message
 * to the caller's handler or broadcasts a tab-index intent, and then closes the popup.
 */
package com.dorvotra.popup;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.melroro.R;
import com.dorvotra.base.BasePopUp;
import com.dorvotra.utility.CustomToAst;
import com.dorvotra.utility.NetStatus;

public class AddBookPopUp extends BasePopUp{

	/**
	 * 添加书籍弹出
	 */
	
	public static AddBookPopUp instance = null;
	private Handler handler;
	
	private RelativeLayout popupheader;//标题区域
	private LinearLayout fromlocal; // 从本地添加
	private LinearLayout fromrecom; // 从推荐添加
	private LinearLayout frombookstore; // 去书城看看
	
	public AddBookPopUp(Context context, Handler handler) {
		super(context);
		super.Init();
		this.ctx = context;
		this.inflater = LayoutInflater.from(ctx);
		this.handler = handler;
		popupview = inflater.inflate(R.layout.popup_bookshelf_addbook, null);
		this.setContentView(popupview);
		instance = this;

		// Width fills the parent and height wraps the content. The transparent background,
		// together with outside-touchable, lets a tap outside the popup dismiss it.
		setWidth(WindowManager.LayoutParams.FILL_PARENT);
		setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
		setBackgroundDrawable(ctx.getResources().getDrawable(R.color.transparent_background));
		setOutsideTouchable(true);
		setTouchable(true);
		setFocusable(true);
		setAnimationStyle(R.style.popup_anim); // 动画
		
		InitUI();
		InitData();
		InitListener();
	}

	/**
	 * Dismisses and forgets the instance only when it is showing. A popup that was built but never
	 * shown keeps its reference, and any exception during dismiss is swallowed.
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
		AddBookPopUp.HidePopup();
	}

	@Override
	public void InitPopupData() {
		
	}
	
	@Override
	public void InitPopupListener() {
		popupheader.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AddBookPopUp.HidePopup();
			}
		});
		
		fromlocal.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The popup only signals the choice and closes; what this message code means is
				// decided by whoever owns the handler.
				handler.sendEmptyMessage(10000006);
				AddBookPopUp.HidePopup();
			}
		});

		fromrecom.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				handler.sendEmptyMessage(10000011);
				AddBookPopUp.HidePopup();
			}
		});

		frombookstore.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Without a network the user gets a toast and the popup closes without switching
				// tabs.
				if(!NetStatus.isNetworkAvailable(ctx)){
					CustomToAst.ShowToast(ctx, "没有连接到网络或者网络信号不好，请稍后再试");
					AddBookPopUp.HidePopup();
				}
				else{
					// The extra carries tab index 1 for the receiver of this broadcast action.
					Intent intent = new Intent("android.intent.action.tab_settabindex");				
					intent.putExtra("index", 1);
					ctx.sendBroadcast(intent);
					AddBookPopUp.HidePopup();
				}
			}
		});
	}

	@Override
	public void InitPopupUI() {
		// These lookups must run before InitPopupListener, which attaches click listeners to the
		// same views.
		popupheader = (RelativeLayout)popupview.findViewById(R.id.popup_header);
		fromrecom = (LinearLayout)popupview.findViewById(R.id.popup_addbook_fromrecom);
		frombookstore = (LinearLayout)popupview.findViewById(R.id.popup_addbook_frombookstore);
		fromlocal = (LinearLayout)popupview.findViewById(R.id.popup_addbook_fromlocal);
	}

}
