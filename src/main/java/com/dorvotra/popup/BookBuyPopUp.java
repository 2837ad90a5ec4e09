/*
 * Shows a purchase sheet for one book. On setup it fetches the user's price information in the
 * background, then either fills in the price and balance text or reports the outcome to the
 * caller's Handler with a numeric message code. Tapping the buy button starts a second background
 * call that buys the book and hands the result to the same Handler as message 10000074. The price
 * info stored by the load step gates the buy button. Each constructor registers its popup in the
 * static instance field, which HidePopup uses to close the most recently built one.
 */
package com.dorvotra.popup;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melroro.R;
import com.dorvotra.base.BasePopUp;
import com.dorvotra.entity.BookBuyPriceInfo;
import com.dorvotra.entity.BookBuyResult;
import com.dorvotra.utility.CustomToAst;
import com.dorvotra.utility.NetStatus;
import com.dorvotra.webservice.BookDataService;

public class BookBuyPopUp extends BasePopUp {
	/**
	 * Latest constructed popup. Every constructor overwrites it, and HidePopup or ClearInstance
	 * clears it, so only one popup is reachable statically at a time.
	 */
	public static BookBuyPopUp instance = null;
	private Handler handler ;
	private RelativeLayout popupheader; 
	private Button buybtn;
	private TextView buyinfo;
	private LinearLayout baoyuepanel; 
	private TextView usermoney;
	/**
	 * Stays null until the price request returns a result; the buy button refuses to act while it
	 * is null.
	 */
	private BookBuyPriceInfo  priceInfo = null;
	private String bookid ;
	
	public BookBuyPopUp(Context  ctx ,Handler handler,String bookid) {
		super(ctx);
		super.Init();
		this.ctx = ctx;
		this.bookid = bookid;
		inflater      =  LayoutInflater.from(this.ctx);
		this.handler = handler;
		popupview =  inflater.inflate(R.layout.popup_bookbuy,null);
	    this.setContentView(popupview);
	    instance = this;
	    this.setWidth(LayoutParams.FILL_PARENT);
	    this.setHeight(LayoutParams.WRAP_CONTENT);
	    this.setBackgroundDrawable(this.ctx.getResources().getDrawable(R.color.transparent_background));
	    this.setOutsideTouchable(true);
	    this.setTouchable(true);
        this.setFocusable(true);
	    this.setAnimationStyle(R.style.popup_anim);
	    // Runs the base class setup steps only after the view, handler and book id are assigned,
	    // since the overrides below read popupview, bookid, handler and ctx.
	    InitUI();
	    InitData();
	    InitListener();
	}
	/**
	 * Dismisses and forgets the registered popup only when it is showing. A registered popup that
	 * is not showing stays registered, and any exception from dismiss is swallowed.
	 */
	public static  void HidePopup(){
		  try{
			  if(BookBuyPopUp.instance!=null&&BookBuyPopUp.instance.isShowing()){
				  BookBuyPopUp.instance.dismiss();
				  BookBuyPopUp.instance = null;
			  }
		  }catch(Exception ex){}
	}
	@Override
	public void ClearInstance() {
		 BookBuyPopUp.instance = null;
	}
	@Override
	public BasePopUp GetInstance() {
		return BookBuyPopUp.instance;
	}
	@Override
	public void HideCurrentPopup() {
		BookBuyPopUp.HidePopup();
	}
	@Override
	public void InitPopupData() {
		// doInBackground runs the price request off the UI thread and onPostExecute handles its
		// result back on the UI thread, so the view updates and handler messages below happen
		// there.
		AsyncTask task = new AsyncTask<Object,Object,BookBuyPriceInfo>(){
			@Override
			protected BookBuyPriceInfo doInBackground(Object... params) {
				return BookDataService.getUserBookBuyPriceInfo(ctx, bookid);
			}

			@Override
			protected void onPostExecute(BookBuyPriceInfo result) {
				super.onPostExecute(result);
				// A null result is reported with code 10000077, and priceInfo stays null so buying
				// stays blocked.
				if(result ==null){
					handler.sendEmptyMessage(10000077);
				}else{
					// Stored before branching, so any non-null result, including one that needs no
					// payment, lets the buy button proceed.
					priceInfo = result;
					// When getIsToPay is true, the caller gets code 10000085 and the price text is
					// left unfilled.
					if(result.getIsToPay()){
						handler.sendEmptyMessage(10000085);
					}else{
						// The price and balance text are shown only when a purchase is needed.
						// Otherwise the server's buy message goes to the handler in msg.obj under
						// code 10000076.
						if(result.getNeedbuy()){
							//需要购买
							buyinfo.setText("　　订阅全本，仅需"+result.getBookmoney()+"乐读币，即可畅享阅读，更可全本离线下载阅读，随时随地阅读本书。");
							usermoney.setText("　　您的乐读币余额："+result.getUserMoney()+"乐读币");
						}else{
							Message msg = new Message();
							msg.what = 10000076;
							msg.obj = result.getBuymessage();
							handler.sendMessage(msg);
						}
					}
					
				}
			}
			
		};
		task.execute();
	}
	@Override
	public void InitPopupListener() {
		popupheader.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				HidePopup();
			}
		});
		
		buybtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				
				if(priceInfo==null){
					CustomToAst.ShowToast(ctx, "书籍信息尚未加载完成，请稍后再试");
				}else{
					// Connectivity is checked only after the price info is present, so a load that
					// has not finished is reported first.
					if (!NetStatus.isNetworkAvailable(ctx)) {
						CustomToAst.ShowToast(ctx, "没有连接到网络或者网络信号不好，请稍后再试");
					}else
					{
							// Any loading popup already open is closed before a new one is built.
							// ctx must be an Activity, because the decor view passed to ShowPopup
							// comes from its window and the cast throws ClassCastException
							// otherwise.
							LoadingPopUp.HidePopup();
							new LoadingPopUp(ctx);
							LoadingPopUp.instance.ShowPopup(((Activity)ctx).getWindow().getDecorView());
						    AsyncTask task = new AsyncTask<Object ,Object,BookBuyResult> (){
						    		@Override
						    		protected BookBuyResult doInBackground(Object... params) {
							    		return BookDataService.userBuyBook(ctx,bookid);
							    }
							    @Override
							    protected void onPostExecute(BookBuyResult result) {
								   super.onPostExecute(result);
								   // The purchase result goes to the handler unchanged under code
								   // 10000074, null included.
								   Message msg = new Message();
			                   	   msg.what =  10000074;
			                   	   msg.obj = result;
								   handler.sendMessage(msg);
							    }
						     };
						     task.execute();
						  }
					}
			}
		});
		
		
		
	}
	@Override
	public void InitPopupUI() {
		popupheader = (RelativeLayout) popupview.findViewById(R.id.popup_header);
		buyinfo = (TextView) popupview.findViewById(R.id.bookbuy_buyinfo);
		buybtn = (Button) popupview.findViewById(R.id.bookbuy_buybtn);
		baoyuepanel = (LinearLayout)popupview.findViewById(R.id.bookbuy_openbaoyue);
		// baoyuepanel is hidden here, and nothing in this class makes it visible again.
		baoyuepanel.setVisibility(View.GONE);
		usermoney = (TextView)popupview.findViewById(R.id.bookbuy_usermoney);
	}
}
