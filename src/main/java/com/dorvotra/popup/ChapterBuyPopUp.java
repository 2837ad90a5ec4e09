/*
 * Shows a popup that loads a chapter's purchase options and turns the user's choice into a
 * batch-buy request, reporting every outcome to the caller's Handler as a numbered message.
 * Building the popup sets the static instance and starts an AsyncTask that fetches
 * ChapterBuyPriceInfo, then either sends a message at once or fills up to four batch buttons, tags
 * each filled one with its DiscountInfo, and attaches the shared click listener. A click reads the
 * tag and the auto-buy checkbox and runs a second AsyncTask to place the order. The popup itself
 * never handles results; the Handler owner decides what the message codes mean.
 */
package com.dorvotra.popup;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melroro.R;
import com.dorvotra.base.BasePopUp;
import com.dorvotra.entity.Chapter;
import com.dorvotra.entity.ChapterBatchBuyResult;
import com.dorvotra.entity.ChapterBuyPriceInfo;
import com.dorvotra.utility.CustomToAst;
import com.dorvotra.utility.NetStatus;
import com.dorvotra.webservice.BookDataService;

public class ChapterBuyPopUp extends BasePopUp {
	
	private RelativeLayout popupheader;
	private LinearLayout baoyuepanel;
	private LinearLayout discountpanel2;
	
	private LinearLayout batch1;
	private LinearLayout batch2;
	private LinearLayout batch3;
	private LinearLayout batch4;
	
	private TextView batch1_text;
	private TextView batch2_text;
	private TextView batch3_text;
	private TextView batch4_text;
	
	private ImageView batch1_img;
	private ImageView batch2_img;
	private ImageView batch3_img;
	private ImageView batch4_img;
	
	private CheckBox autobuy;
	private TextView usermoney;
	
	/**
	 * Holds the most recently built popup, since each constructor overwrites it; HidePopup and
	 * ClearInstance set it back to null.
	 */
	public static ChapterBuyPopUp instance=null;
	
	/**
	 * Receives every outcome of both network calls; the popup sends messages here rather than
	 * acting on results itself.
	 */
	private Handler handler = null;
	
	/**
	 * Stays null until the price fetch returns a non-null result, and the click listener refuses
	 * to buy while it is null.
	 */
	private ChapterBuyPriceInfo priceinfo = null;
	private Chapter buychapter = null;
	
	/**
	 * Unlisted discount values fall back to the 95 image, so a discount of 65 shows discount_95,
	 * the same as 95 itself.
	 */
	private int getDiscountImageResourceID(int discount){
		int ret = R.drawable.discount_95;
		switch(discount){
			case 95:ret = R.drawable.discount_95;break;
			case 90:ret = R.drawable.discount_90;break;
			case 85:ret = R.drawable.discount_85;break;
			case 80:ret = R.drawable.discount_80;break;
			case 75:ret = R.drawable.discount_75;break;
			case 70:ret = R.drawable.discount_70;break;
			case 60:ret = R.drawable.discount_60;break;
			case 50:ret = R.drawable.discount_50;break;
		}
		return ret;
	}
	
	public ChapterBuyPopUp(Context ctx,Handler handler,Chapter buychapter){
		super(ctx);
		// The view is inflated and ctx, buychapter and handler are assigned before InitUI,
		// InitData and InitListener run, so those calls can use them.
		super.Init();
		
		this.ctx = ctx;
		this.inflater = LayoutInflater.from(this.ctx);
		this.buychapter = buychapter;
		this.handler = handler;
		
		popupview = inflater.inflate(R.layout.popup_chapterbuy, null);
        setContentView(popupview);
        instance = this;
        // -1 and -2 are the values of LayoutParams.MATCH_PARENT and WRAP_CONTENT, so the popup
        // spans the width and takes the height of its content.
        setWidth(-1); // 设置弹出窗口的宽
        setHeight(-2); // 设置弹出窗口的高
        setBackgroundDrawable(this.ctx.getResources().getDrawable(R.color.transparent_background)); // 设置背景
        setOutsideTouchable(true); // 设置可触
        setTouchable(true);
        setFocusable(true);
        setAnimationStyle(R.style.popup_anim);
        InitUI();
        InitData();
        InitListener();
    }
	
	/**
	 * Dismisses only a popup that is showing and clears the reference only in that case; any
	 * exception from dismiss is ignored.
	 */
	public static void HidePopup(){
		try{
			if(instance!=null&&instance.isShowing()){
	    		instance.dismiss();
	        	instance = null;
	    	}
		}catch(Exception e){
			
		}
	}

	/**
	 * Clears the static reference without dismissing the window.
	 */
	@Override
	public void ClearInstance() {
		instance=null;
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
	public void InitPopupUI() {
		
		popupheader = (RelativeLayout)popupview.findViewById(R.id.popup_header);
		
		baoyuepanel = (LinearLayout)popupview.findViewById(R.id.bookbuy_openbaoyue);
		// Both panels start hidden; the price result later decides whether they appear.
		baoyuepanel.setVisibility(View.GONE);
		
		discountpanel2 = (LinearLayout)popupview.findViewById(R.id.discountpanel2);
		discountpanel2.setVisibility(View.GONE);
		
		batch1 = (LinearLayout)popupview.findViewById(R.id.batch1);
		batch2 = (LinearLayout)popupview.findViewById(R.id.batch2);
		batch3 = (LinearLayout)popupview.findViewById(R.id.batch3);
		batch4 = (LinearLayout)popupview.findViewById(R.id.batch4);
		
		batch1_text = (TextView)popupview.findViewById(R.id.batch1_text);
		batch2_text = (TextView)popupview.findViewById(R.id.batch2_text);
		batch3_text = (TextView)popupview.findViewById(R.id.batch3_text);
		batch4_text = (TextView)popupview.findViewById(R.id.batch4_text);
		
		batch1_img = (ImageView)popupview.findViewById(R.id.batch1_img);
		batch2_img = (ImageView)popupview.findViewById(R.id.batch2_img);
		batch3_img = (ImageView)popupview.findViewById(R.id.batch3_img);
		batch4_img = (ImageView)popupview.findViewById(R.id.batch4_img);
		
		autobuy = (CheckBox)popupview.findViewById(R.id.autobuy);
		usermoney = (TextView)popupview.findViewById(R.id.bookbuy_usermoney);
	}

	@Override
	public void InitPopupListener() {
		// Tapping the header closes the popup through the static HidePopup path.
		popupheader.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				HidePopup();
			}
		});
	}

	@Override
	public void InitPopupData() {
	    // doInBackground runs the price query off the main thread, and onPostExecute handles the
	    // result on the main thread, where the views can be changed.
	    new AsyncTask<Object, Object, ChapterBuyPriceInfo>(){
			@Override
			protected ChapterBuyPriceInfo doInBackground(Object... params) {
				return BookDataService.getUserChapterBuyInfo(ctx, buychapter.getBookid(), buychapter.getChapterID());
			}
			
			@Override
			protected void onPostExecute(final ChapterBuyPriceInfo result) {
				super.onPostExecute(result);
				// A null result, meaning the fetch produced nothing, is reported as 10000075 with
				// no payload.
				if(result==null){
					handler.sendEmptyMessage(10000075);
				}
				else{
					// Stored before the branches below, so the click listener sees loaded data
					// even when no buttons are filled.
					priceinfo = result;
					// The isToPay flag takes precedence over needbuy: a result with both set sends
					// only 10000086.
					if(result.getIsToPay()){
						handler.sendEmptyMessage(10000086);
					}
					else
					{
						// When no purchase is needed, the service's buy message is passed to the
						// handler as msg.obj and no buttons are set up.
						if(!result.getNeedbuy()){
							Message msg = new Message();
							msg.what=10000079;
							msg.obj = result.getBuymessage();
							handler.sendMessage(msg);
						}
						else{
							// Together with the check further down, this leaves the monthly panel
							// visible exactly when getIsBaoYue is true.
							if(!result.getIsBaoYue())baoyuepanel.setVisibility(View.GONE);
							usermoney.setText("　　您的乐读币余额："+String.valueOf(result.getUserMoney())+"乐读币");
							
							// The number of discount entries decides how many batch buttons are
							// filled, in list order: entry 0 goes to batch1, entry 1 to batch2,
							// and so on. Three or four entries also reveal discountpanel2. A list
							// of any other size leaves the batch views as they are.
							if(result.getDiscountInfos().size() == 1){
								discountpanel2.setVisibility(View.GONE);
								
								batch1_text.setText(result.getDiscountInfos().get(0).getName());
                                batch1_img.setBackgroundResource(getDiscountImageResourceID(result.getDiscountInfos().get(0).getDiscount()));
                                batch1.setTag(result.getDiscountInfos().get(0));
                                // With a single option, batch2 is made invisible but still keeps
                                // its layout space.
                                batch2.setVisibility(View.INVISIBLE);
							}
							else if(result.getDiscountInfos().size() == 2){
								
								batch1_text.setText(result.getDiscountInfos().get(0).getName());
                                batch1_img.setBackgroundResource(getDiscountImageResourceID(result.getDiscountInfos().get(0).getDiscount()));
                                batch1.setTag(result.getDiscountInfos().get(0));
								
								batch2_text.setText(result.getDiscountInfos().get(1).getName());
                                batch2_img.setBackgroundResource(getDiscountImageResourceID(result.getDiscountInfos().get(1).getDiscount()));
                                batch2.setTag(result.getDiscountInfos().get(1));
							}
							else if(result.getDiscountInfos().size() == 3){
								discountpanel2.setVisibility(View.VISIBLE);
								
								batch1_text.setText(result.getDiscountInfos().get(0).getName());
                                batch1_img.setBackgroundResource(getDiscountImageResourceID(result.getDiscountInfos().get(0).getDiscount()));
                                batch1.setTag(result.getDiscountInfos().get(0));
								
								batch2_text.setText(result.getDiscountInfos().get(1).getName());
                                batch2_img.setBackgroundResource(getDiscountImageResourceID(result.getDiscountInfos().get(1).getDiscount()));
                                batch2.setTag(result.getDiscountInfos().get(1));
								
								batch3_text.setText(result.getDiscountInfos().get(2).getName());
                                batch3_img.setBackgroundResource(getDiscountImageResourceID(result.getDiscountInfos().get(2).getDiscount()));
                                batch3.setTag(result.getDiscountInfos().get(2));
							}
							else if(result.getDiscountInfos().size() == 4){
								discountpanel2.setVisibility(View.VISIBLE);
								
								batch1_text.setText(result.getDiscountInfos().get(0).getName());
                                batch1_img.setBackgroundResource(getDiscountImageResourceID(result.getDiscountInfos().get(0).getDiscount()));
                                batch1.setTag(result.getDiscountInfos().get(0));
								
								batch2_text.setText(result.getDiscountInfos().get(1).getName());
                                batch2_img.setBackgroundResource(getDiscountImageResourceID(result.getDiscountInfos().get(1).getDiscount()));
                                batch2.setTag(result.getDiscountInfos().get(1));
								
								batch3_text.setText(result.getDiscountInfos().get(2).getName());
                                batch3_img.setBackgroundResource(getDiscountImageResourceID(result.getDiscountInfos().get(2).getDiscount()));
                                batch3.setTag(result.getDiscountInfos().get(2));
								
								batch4_text.setText(result.getDiscountInfos().get(3).getName());
                                batch4_img.setBackgroundResource(getDiscountImageResourceID(result.getDiscountInfos().get(3).getDiscount()));
                                batch4.setTag(result.getDiscountInfos().get(3));
							}
							
							if(result.getIsBaoYue()){
								baoyuepanel.setVisibility(View.VISIBLE);
							}
							
							// Listeners are attached only on this path, so the batch buttons react
							// to clicks only after a result that needs a purchase has been shown.
							InitBTNListener();
						}
					}
				}
			}
			
	    }.execute();
	}
	
	/**
	 * All four buttons share one listener, which tells them apart by view id and tag.
	 */
	public void InitBTNListener(){
		batch1.setOnClickListener(BTNClickListener);
		batch2.setOnClickListener(BTNClickListener);
		batch3.setOnClickListener(BTNClickListener);
		batch4.setOnClickListener(BTNClickListener);
	}
	
	/**
	 * Built as a field initializer, so it already exists by the time InitBTNListener runs after a
	 * price result.
	 */
	private View.OnClickListener BTNClickListener = new View.OnClickListener(){
	    	public void onClick(View v) {
	    		if(priceinfo==null){
	    			CustomToAst.ShowToast(ctx, "书籍信息尚未加载完成，请稍后再试");
	    		}
	    		else if(!NetStatus.isNetworkAvailable(ctx)){
					CustomToAst.ShowToast(ctx, "没有连接到网络或者网络信号不好，请稍后再试");
				}
				else{
					// Both default to values used when nothing overrides them: auto-buy 0, and
					// batch type 1 when the view id matches no case below.
					Integer isautobuy = 0,batchbuytype = 1;
					if(autobuy.isChecked())isautobuy=1;
					
					// Each button's position gives its default type, so an untagged batch3 sends
					// 3.
					switch(v.getId())
					{
						case R.id.batch1:batchbuytype = 1;break;
						case R.id.batch2:batchbuytype = 2;break;
						case R.id.batch3:batchbuytype = 3;break;
						case R.id.batch4:batchbuytype = 4;break;
					}
					
					// a discount attached to the button overrides its default batch type
					if(v.getTag()!=null){
                        ChapterBuyPriceInfo.DiscountInfo discountinfo = (ChapterBuyPriceInfo.DiscountInfo)v.getTag();
                        // For example, if batch3 is tagged with a DiscountInfo whose discount type
                        // is 5, the request sends 5 instead of 3.
                        if(discountinfo!=null)batchbuytype = discountinfo.getDiscountType();
					}
					
					// Copied into final locals so the anonymous AsyncTask below can capture them.
					final Integer batchbuy = batchbuytype;
					final Integer isautobuy2 = isautobuy;
					
	    			new AsyncTask<Object, Object, ChapterBatchBuyResult>(){
	    				@Override
						protected ChapterBatchBuyResult doInBackground(
								Object... params) {
							// Sends the book and chapter of the chapter this popup was built for,
							// together with the chosen batch type and the auto-buy flag (0 or 1).
							return BookDataService.getChapterBatchBuyResult(ctx, buychapter.getBookid(), buychapter.getChapterID(), batchbuy, isautobuy2);
						}
						
						@Override
						protected void onPostExecute(ChapterBatchBuyResult result) {
							super.onPostExecute(result);
				    		// A null result is reported with the same code, 10000075, as a failed
				    		// price fetch, and carries no message.
				    		if(result==null){
								handler.sendEmptyMessage(10000075);
							}
							else if(result.isSuccess()){
								Message msg = new Message();
								msg.what=10000078;
								msg.obj = result;
								handler.sendMessage(msg);
							}
							else{
								// The comparison ignores case, so "NeedMoney" also matches; this
								// case sends 10000100 with a fixed message string instead of one
								// from the server.
								if(result.getResult().equalsIgnoreCase("needmoney")){
		    						Message msg = new Message();
		    						msg.what=10000100;
		    						msg.obj = "您的乐读币不足，无法继续阅读精彩内容，您可以充值后继续阅读，充值更有抽奖券，书币券赠送，等着你哟!";
		    						handler.sendMessage(msg);
				    			}
								else{
		    		    	    	// Any other failure reuses 10000075 but carries the server's
		    		    	    	// buy message, so the handler can tell it from a null result
		    		    	    	// by whether msg.obj is set.
		    		    	    	Message msg = new Message();
		    		    	    	msg.what=10000075;
		    		    	    	msg.obj = result.getBuyMessage();
		    				    	handler.sendMessage(msg);
		    					}
							}
						}
	    			}.execute();
				}
			}
	    };
}
