/*
 * Shows the screen that lets a user pay for or unlock a book download. The book id comes from the
 * launching intent, and the book's download info is fetched on a background thread once the window
 * first gains focus. The buy type that comes back picks one of five outcomes: open the pay screen,
 * show a download-ticket purchase screen, show a pay-per-download screen, show a choice screen, or
 * start the download at once. A sixth type shows a message and closes. One Handler, callback,
 * funnels fetch completion, pay results and pay-preparation messages onto the main thread, and it
 * is also given to CommandHelper and PayUtility. Each Init…UI method replaces the whole content
 * view and lays out its views as fractions of a 720-by-1280 grid scaled to the visible window.
 */
package com.dorvotra.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextPaint;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melroro.R;
import com.dorvotra.base.CommandHelper;
import com.dorvotra.base.CustumApplication;
import com.dorvotra.entity.ActionResult;
import com.dorvotra.entity.AlertDialogInfo;
import com.dorvotra.entity.BookDownloadInfo;
import com.dorvotra.interfaces.IActivityInterface;
import com.dorvotra.interfaces.IAlertDialogListener;
import com.dorvotra.pay.PayUtility;
import com.dorvotra.popup.AlertDialogPopUp;
import com.dorvotra.popup.LoadingPopUp;
import com.dorvotra.utility.CustomToAst;
import com.dorvotra.utility.imageloader.ImageLoader;
import com.dorvotra.webservice.BookDataService;

public class BookDownloadBuyActivity extends Activity implements IActivityInterface {
private Context ctx;
/**
 * True until the first window focus; onWindowFocusChanged clears it so InitUI runs only once.
 */
private Boolean isload = true;
private CustumApplication application = null;//程序全局变量
/**
 * Stays "0" unless the intent supplies BookID; onCreate treats "" or "0" as invalid and finishes.
 */
private String BookID="0";
private boolean hideopenbook=false;//是否隐藏打开书籍

private CommandHelper helper=null;
private PayUtility paytool=null;
private RelativeLayout backgroundrl=null;
private ImageLoader loader=null;
/**
 * Null until the InitUI worker thread assigns it. Code reads it only after the 10000019 message
 * that the thread posts after the assignment.
 */
private BookDownloadInfo bdi=null;

//下载包
private Integer downticketpaymoney=50;

private ImageView downticket_cancel;
private LinearLayout downticket_alipay,downticket_cardpay,downticket_weixinpay;
private ImageView downticket_alipay_icon,downticket_cardpay_icon,downticket_weixinpay_icon;
private LinearLayout downticket_pay;
private CheckBox downticket_20,downticket_30,downticket_50,downticket_100;

//付费下载
private ImageView pay10down_cancel;
private LinearLayout pay10down_btn1;
private ImageView pay10down_btn1_img;
private TextView pay10down_btn1_text;
private Button pay10down_btn2;

private LinearLayout pay10down_bookinfo;
private ImageView pay10down_bookinfo_img;
private TextView pay10down_bookinfo_title;
private TextView pay10down_bookinfo_price;


//选择下载购买方式
private RelativeLayout header;
private Button selectdown_libao;
private TextView selectdown_downinfo;

private RelativeLayout selectdown_usebao;
private RelativeLayout selectdown_usemoney;
private TextView selectdown_usebao_info;
private TextView selectdown_usemoney_info;


    /**
     * 获取下载包付费类型
     * @return
     */
private Integer GetDownTicketPayType()
{
	// Maps amount to type id: 20→7, 30→8, 50→9, 100→10, and any other value falls back to 7. With
	// the initial amount of 50 the result is 9.
	Integer TypeID=7;
	switch(downticketpaymoney)
	{
	case 20:TypeID=7;break;
	case 30:TypeID=8;break;
	case 50:TypeID=9;break;
	case 100:TypeID=10;break;
	default:
		TypeID=7;break;
	}
	return TypeID;
}
/**
 * 处理购书下载
 * @param result
 */
private void HandleBuyResult(ActionResult result)
{
	// A null result gets a generic failure toast and leaves the screen open.
	if(result==null)
	{
		CustomToAst.ShowToast(ctx, "订阅下载失败，请稍后再试");
	}
	else
	{
		if(result.isSuccess())
		{
			ToDownload();
		}
		else
		{
			CustomToAst.ShowToast(ctx, result.getErrorMsg());
			// Only a failure whose result code is "topay" opens the pay screen and closes this
			// activity. Other failures just show the server's message.
			if(result.getResult().equalsIgnoreCase("topay"))
			{
				helper.ShowUserPay("");
				finish();
			}
		}
	}
}

	/**
	 * 处理自动转跳内容
	 */
private void HandlePageData()
{
	// Hides the loading popup that InitUI showed before the fetch began.
	LoadingPopUp.HidePopup();
	if(bdi==null)
	{
		CustomToAst.ShowToast(ctx, "下载书籍参数错误，请重试");
		finish();
	}
	else
	{
		// Buy types are compared case-insensitively, in the order listed.
		if(bdi.getBuyType().equalsIgnoreCase("topay"))
		{
			helper.ShowUserPay("您的乐读币余额不足，不能下载书籍。");
			finish();
		}
		else if(bdi.getBuyType().equalsIgnoreCase("tobuydownticket"))//购买下载包
		{
			InitDownTicketUI();
		}
		else if(bdi.getBuyType().equalsIgnoreCase("topay10"))//付费下载
		{
			InitToPay10UI();
		}
		else if(bdi.getBuyType().equalsIgnoreCase("toselectbuytype"))//让用户选择购买下载
		{
			InitToSelectBuyType();
		}
		else if(bdi.getBuyType().equalsIgnoreCase("todown"))//进入书籍下载
		{
			ToDownload();
		}
		else if(bdi.getBuyType().equalsIgnoreCase("toalert"))
		{
			CustomToAst.ShowToast(ctx, bdi.getDownMessage());
			finish();
		}
				 
				 
	}
}
	/**
	 * Handler回调事件
	 */
	private Handler callback = new Handler() 
	{  
		public void handleMessage(Message msg) 
		 {  
		  switch (msg.what) //获取消息
		  {	
		  // Posted by the InitUI worker once bdi has been assigned.
		  case 10000019://处理页面数据
			  HandlePageData();
			  break;
		  // Posted by onActivityResult with the pay_result string in obj. A null obj is ignored.
		  case 10000624://支付结果返回
			  if(msg.obj!=null)
			  {
				  paytool.HandleWeiXinPayResult(msg.obj.toString());
			  }
			  break;
		  // Posted by the "buy ticket" buttons on the pay-per-download and choice screens. It
		  // swaps the current screen for the ticket purchase screen.
		  case 10000650://购买下载包
			  InitDownTicketUI();
			  break;
		  case 10000105://支付准备返回
			  String orderid="";
			  // A null obj becomes an empty order id, so UpdateOrderPrePayOn always receives a
			  // non-null string.
			  if(msg.obj!=null)
					orderid=msg.obj.toString();
			  paytool.UpdateOrderPrePayOn(orderid);
			  break;
		  case 10000106://执行错误消息
			  // Shows an error dialog and leaves the current screen as it is.
			  new AlertDialogPopUp(ctx, AlertDialogInfo.BuildNoticeAlertDialog(AlertDialogInfo.AlertDialogPicTypeEnum.Error,"提示","充值请求提交失败，请在提示发送短信时选择允许或者在拦截短信设置中选择关闭，请检查后重试，成功后畅享精彩阅读。")).ShowPopupFromButton(ctx);
			  break;

		  default:  
		   break;  
		  }  
		 }
	};
	
	  //下载包金额选择事件
private CompoundButton.OnCheckedChangeListener downticketpaycheckedchangelistener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        	//取消全部选择
			 downticket_20.setChecked(false);
			 downticket_30.setChecked(false);
			 downticket_50.setChecked(false);
			 downticket_100.setChecked(false);
        	if (isChecked) {
        		((CheckBox) buttonView).setChecked(true);
        		switch (buttonView.getId()) {
					case R.id.downticket_20:
							downticketpaymoney=20;
							break;
					case R.id.downticket_30:
							downticketpaymoney=30;
							break;
					case R.id.downticket_50:
							downticketpaymoney=50;
							break;
					case R.id.downticket_100:
							downticketpaymoney=100;
							break;
					// A view id other than the four boxes falls back to 100.
					default:
						downticketpaymoney=100;
						break;
				}
        	}
        	}
	};
	


  
	/*
	 * 初始化下载包支付界面
	 */
private void InitDownTicketUI()
{
	// Replaces the whole view tree, so every view field for this screen has to be looked up again
	// after this call.
	setContentView(R.layout.activity_down_downticket);
	downticket_cancel=(ImageView)findViewById(R.id.down_downticket_cancel);
	downticket_alipay=(LinearLayout)findViewById(R.id.down_downticket_alipay);
	downticket_cardpay=(LinearLayout)findViewById(R.id.down_downticket_cardpay);
	downticket_weixinpay=(LinearLayout)findViewById(R.id.down_downticket_weixinpay);
	downticket_pay=(LinearLayout)findViewById(R.id.down_downticket_paybutton);

	downticket_20=(CheckBox)findViewById(R.id.downticket_20);
	downticket_30=(CheckBox)findViewById(R.id.downticket_30);
	downticket_50=(CheckBox)findViewById(R.id.downticket_50);
	downticket_100=(CheckBox)findViewById(R.id.downticket_100);
	
	downticket_alipay_icon=(ImageView)findViewById(R.id.down_downticket_alipay_icon);
	downticket_cardpay_icon=(ImageView)findViewById(R.id.down_downticket_cardpay_icon);
	downticket_weixinpay_icon=(ImageView)findViewById(R.id.down_downticket_weixinpay_icon);
	
	backgroundrl=(RelativeLayout)findViewById(R.id.downticket);
	loader.loadBackground(R.drawable.down_downticket_bg, backgroundrl);
	
	int width = ((Activity) ctx).getWindowManager().getDefaultDisplay().getWidth();// 屏幕宽
	int height = ((Activity) ctx).getWindowManager().getDefaultDisplay().getHeight();// 屏幕高
	
	// The display size read above is overwritten by the visible window frame, so all sizes below
	// scale from the area the window actually gets.
	Rect frame = new Rect();
    ((Activity) ctx).getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
    width = frame.width();
    height = frame.height();
    	
    
    //计算显示
	RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) downticket_pay.getLayoutParams();
	// Example: a frame 1920 pixels high gives a topMargin of 1920*1090/1280 = 1635 and a height of
	// 1920*120/1280 = 180. Integer division truncates any remainder.
	layoutParams1.topMargin =height*1090/1280;
	layoutParams1.height=height*120/1280;
	downticket_pay.setLayoutParams(layoutParams1);
	
	// One height shared by the three payment rows so they line up evenly.
	Integer itemheight=height*114/1280;
	
	LinearLayout.LayoutParams layoutParams11 = (LinearLayout.LayoutParams) downticket_alipay.getLayoutParams();
	layoutParams11.height=itemheight;
	downticket_alipay.setLayoutParams(layoutParams11);
	
	LinearLayout.LayoutParams layoutParams12 = (LinearLayout.LayoutParams) downticket_cardpay.getLayoutParams();
	layoutParams12.height=itemheight;
	downticket_cardpay.setLayoutParams(layoutParams12);
	
	LinearLayout.LayoutParams layoutParams13 = (LinearLayout.LayoutParams) downticket_weixinpay.getLayoutParams();
	layoutParams13.height=itemheight;
	downticket_weixinpay.setLayoutParams(layoutParams13);
	
	RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) downticket_cancel.getLayoutParams();
	layoutParams2.topMargin=height*68/1280;
	// Horizontal margins scale with width and vertical ones with height, so the layout stretches
	// to the screen's aspect ratio.
	layoutParams2.rightMargin=width*44/720;
	downticket_cancel.setLayoutParams(layoutParams2);
	
	// The four amount boxes sit in a column at 685, 780, 875 and 970 grid units, 95 units apart,
	// all with the same left margin.
	RelativeLayout.LayoutParams layoutParams30 = (RelativeLayout.LayoutParams) downticket_20.getLayoutParams();
	layoutParams30.topMargin=height*685/1280;
	layoutParams30.leftMargin=width*94/720;
	downticket_20.setLayoutParams(layoutParams30);
	
	RelativeLayout.LayoutParams layoutParams31 = (RelativeLayout.LayoutParams) downticket_30.getLayoutParams();
	layoutParams31.topMargin=height*780/1280;
	layoutParams31.leftMargin=width*94/720;
	downticket_30.setLayoutParams(layoutParams31);
	
	RelativeLayout.LayoutParams layoutParams32 = (RelativeLayout.LayoutParams) downticket_50.getLayoutParams();
	layoutParams32.topMargin=height*875/1280;
	layoutParams32.leftMargin=width*94/720;
	downticket_50.setLayoutParams(layoutParams32);
	
	RelativeLayout.LayoutParams layoutParams33 = (RelativeLayout.LayoutParams) downticket_100.getLayoutParams();
	layoutParams33.topMargin=height*970/1280;
	layoutParams33.leftMargin=width*94/720;
	downticket_100.setLayoutParams(layoutParams33);
	
	// Icons stay square because both sides come from width. A 1080-pixel-wide frame gives
	// 1080*64/720 = 96 pixels.
	LinearLayout.LayoutParams layoutParams14 = (LinearLayout.LayoutParams) downticket_alipay_icon.getLayoutParams();
	layoutParams14.width=width*64/720;
	layoutParams14.height=width*64/720;
	downticket_alipay_icon.setLayoutParams(layoutParams14);
	
	LinearLayout.LayoutParams layoutParams15 = (LinearLayout.LayoutParams) downticket_cardpay_icon.getLayoutParams();
	layoutParams15.width=width*64/720;
	layoutParams15.height=width*64/720;
	downticket_cardpay_icon.setLayoutParams(layoutParams15);
	
	LinearLayout.LayoutParams layoutParams16 = (LinearLayout.LayoutParams) downticket_weixinpay_icon.getLayoutParams();
	layoutParams16.width=width*64/720;
	layoutParams16.height=width*64/720;
	downticket_weixinpay_icon.setLayoutParams(layoutParams16);

	
	//事件处理
	
	downticket_20.setOnCheckedChangeListener(downticketpaycheckedchangelistener);
	downticket_30.setOnCheckedChangeListener(downticketpaycheckedchangelistener);
	downticket_50.setOnCheckedChangeListener(downticketpaycheckedchangelistener);
	downticket_100.setOnCheckedChangeListener(downticketpaycheckedchangelistener);
	
	downticket_cancel.setOnClickListener(new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			finish();
		}
	});

	downticket_alipay.setOnClickListener(new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// The three payment rows differ only in their first argument: 1001, 1023 or 1019.
			// Amount and type id are read when the row is clicked, so they reflect the current
			// checkbox choice.
			paytool.UserPay(Integer.valueOf(1001), downticketpaymoney,GetDownTicketPayType(),"");
		}
	});
	downticket_cardpay.setOnClickListener(new OnClickListener() {
		@Override
		public void onClick(View v) {
			paytool.UserPay(Integer.valueOf(1023), downticketpaymoney,GetDownTicketPayType(),"");
		}
	});
	
	downticket_weixinpay.setOnClickListener(new OnClickListener() {
		
		@Override
		public void onClick(View v) {//微信支付
			paytool.UserPay(Integer.valueOf(1019), downticketpaymoney,GetDownTicketPayType(),"");
		}
	});
}
	


/**
 * 初始化付费下载界面
 */
private void InitToPay10UI()
{
	// Replaces the content view with the pay-per-download layout; the view lookups below must
	// follow it.
	setContentView(R.layout.activity_down_pay10down);
	pay10down_cancel=(ImageView)findViewById(R.id.pay10down_cancel);
	pay10down_btn1=(LinearLayout)findViewById(R.id.pay10down_btn1);
	pay10down_btn1_img=(ImageView)findViewById(R.id.pay10down_btn1_img);
	pay10down_btn1_text=(TextView)findViewById(R.id.pay10down_btn1_text);
	pay10down_btn2=(Button)findViewById(R.id.pay10down_btn2);
	pay10down_bookinfo=(LinearLayout)findViewById(R.id.pay10down_bookinfo);
	pay10down_bookinfo_img=(ImageView)findViewById(R.id.pay10down_bookinfo_img);
	pay10down_bookinfo_title=(TextView)findViewById(R.id.pay10down_bookinfo_title);
	pay10down_bookinfo_price=(TextView)findViewById(R.id.pay10down_bookinfo_price);

	
	backgroundrl=(RelativeLayout)findViewById(R.id.pay10down);
	loader.loadBackground(R.drawable.down_pay10down_bg, backgroundrl);
	
	// Book details are filled only when both bdi and its book info exist. Otherwise the layout's
	// defaults stay.
	if(bdi!=null)
	{
		if(bdi.getDownBookInfo()!=null)
		{
			// A separate loader instance from the field loader, used only for the cover image.
			ImageLoader imgloader = new ImageLoader(ctx, true);
			imgloader.loadImage(bdi.getDownBookInfo().getBookImg(), pay10down_bookinfo_img);
			pay10down_bookinfo_title.setText(bdi.getDownBookInfo().getBookTitle());
			// The "original price" label shows getDownMoney.
			pay10down_bookinfo_price.setText("原价："+bdi.getDownMoney().toString()+"乐读币");
		}
	}
	
	
	int width = ((Activity) ctx).getWindowManager().getDefaultDisplay().getWidth();// 屏幕宽
	int height = ((Activity) ctx).getWindowManager().getDefaultDisplay().getHeight();// 屏幕高
	
	Rect frame = new Rect();
    ((Activity) ctx).getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
    width = frame.width();
    height = frame.height();
    
	RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) pay10down_cancel.getLayoutParams();
	layoutParams.topMargin =height*97/1280;
	layoutParams.rightMargin=width*44/720;
	pay10down_cancel.setLayoutParams(layoutParams);
	
	
	RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) pay10down_btn1.getLayoutParams();
	layoutParams1.topMargin =height*871/1280;
	layoutParams1.height=height*110/1280;
	layoutParams1.leftMargin=width*95/720;
	layoutParams1.rightMargin=width*91/720;
	pay10down_btn1.setLayoutParams(layoutParams1);
	
	
	RelativeLayout.LayoutParams layoutParams4 = (RelativeLayout.LayoutParams) pay10down_bookinfo.getLayoutParams();
	layoutParams4.topMargin =height*570/1280;
	layoutParams4.height=height*266/1280;
	layoutParams4.leftMargin=width*82/720;
	layoutParams4.rightMargin=width*82/720;
	pay10down_bookinfo.setLayoutParams(layoutParams4);
	
	
	LinearLayout.LayoutParams layoutParams20 = (LinearLayout.LayoutParams) pay10down_btn1_img.getLayoutParams();
	// The button icon is sized from height, unlike the ticket screen's icons, which use width.
	layoutParams20.width=height*48/1280;
	layoutParams20.height=height*48/1280;
	pay10down_btn1_img.setLayoutParams(layoutParams20);
	
	TextPaint tp = pay10down_btn1_text.getPaint(); 
	tp.setFakeBoldText(true);
	
	RelativeLayout.LayoutParams layoutParams21 = (RelativeLayout.LayoutParams) pay10down_btn2.getLayoutParams();
	layoutParams21.topMargin =height*1103/1280;
	layoutParams21.height=height*90/1280;
	pay10down_btn2.setLayoutParams(layoutParams21);

	
	pay10down_cancel.setOnClickListener(new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			finish();
		}
	});
	
	pay10down_btn2.setOnClickListener(new OnClickListener() {
		
		@Override
		public void onClick(View v) 
		{
			// Goes through the handler's 10000650 case, which rebuilds this activity as the ticket
			// purchase screen.
			callback.sendEmptyMessage(10000650);//购买书籍下载包
		}
	});
	
	pay10down_btn1.setOnClickListener(new OnClickListener() {
		
		@Override
		public void onClick(View v) 
		{
			
			// Pays a fixed amount of 10 with type id 11 for this book, using whatever pay type
			// PayUtility recommends.
			int ptype=paytool.GetRecommendPayType(ctx); 
			paytool.UserPay(Integer.valueOf(ptype), 10, Integer.valueOf(11),BookID);
			
			// The dialog appears as soon as the request is submitted, before any pay result
			// arrives. Confirming it closes the activity; cancelling does nothing.
			new AlertDialogPopUp(ctx, AlertDialogInfo.BuildNoticeAlertDialog("已经提交成功","您的下载包购买请求已经提交，请稍后再次下载本书。")
										.setBTNText(new String[] { "好，我知道了" })
										.setDialogListener(new IAlertDialogListener() {

											@Override
											public void onAlertDialogSubmit() {
												finish();
											}
											
											@Override
											public void onAlertDialogCancel() {
											}
										})).ShowPopupFromButton(ctx);
				
				
				
	
		}
	});
	
}


/**
 * 让用户选择下载类型
 */
private void InitToSelectBuyType()
{
	// Reached only from HandlePageData's non-null bdi branch, so the bdi reads below rely on that.
	setContentView(R.layout.activity_down_selectbuy);
	header=(RelativeLayout)findViewById(R.id.header);
	selectdown_libao=(Button)findViewById(R.id.selectdown_libao);
	selectdown_downinfo=(TextView)findViewById(R.id.selectdown_downinfo);
	
	selectdown_usebao=(RelativeLayout)findViewById(R.id.selectdown_usebao);
	selectdown_usemoney=(RelativeLayout)findViewById(R.id.selectdown_usemoney);
	selectdown_usebao_info=(TextView)findViewById(R.id.selectdown_usebao_info);
	selectdown_usemoney_info=(TextView)findViewById(R.id.selectdown_usemoney_info);
	
	selectdown_usebao_info.setText("您还有"+bdi.getDownTicket()+"个下载包");
	selectdown_usemoney_info.setText("您还有"+bdi.getUserMoney()+"乐读币");
	// The quoted price is getDownMoney divided by 2, passed through Math.ceil and cast to int.
	// getBookMoney is shown as the original price.
	selectdown_downinfo.setText("　　下载本书，仅需"+String.valueOf((int)Math.ceil(bdi.getDownMoney()/2))+"乐读币,原价"+bdi.getBookMoney()+"乐读币，使用下载包下载更优惠，下载即可畅享阅读，随时随地阅读本书。");
	
	if(bdi.getDownTicket()==0)//没有下载包
	{
		// GONE removes the ticket option and the space it takes when the user has no tickets.
		selectdown_usebao.setVisibility(View.GONE);;
	}
	
	if(bdi.getUserMoney()<bdi.getDownMoney())//乐读币不够
	{
		// INVISIBLE hides the coin option but keeps its space, so the rest of the layout does not
		// shift.
		selectdown_usemoney.setVisibility(View.INVISIBLE);
	}
	
	
	header.setOnClickListener(new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			finish();
		}
	});
	
	selectdown_libao.setOnClickListener(new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			callback.sendEmptyMessage(10000650);//购买书籍下载包
		}
	});
	selectdown_usebao.setOnClickListener(new OnClickListener() {
		
		@Override
		public void onClick(View v) {//使用下载包下载
			// Both options call the same service, differing only in the last argument ("1" here,
			// "2" below). The network call runs off the main thread, and onPostExecute hands the
			// result to HandleBuyResult on the main thread.
			new AsyncTask<Object, Object, ActionResult>() {
				protected ActionResult doInBackground(Object... params) {
					return BookDataService.GetUserBuyBookDownload(ctx, BookID,"1");
				}
				protected void onPostExecute(ActionResult mresult) {
						super.onPostExecute(mresult);
						HandleBuyResult(mresult);
					}}.execute();
		}
	});
	selectdown_usemoney.setOnClickListener(new OnClickListener() {
		
		@Override
		public void onClick(View v) {//使用乐读币购买下载
			new AsyncTask<Object, Object, ActionResult>() {
				protected ActionResult doInBackground(Object... params) {
					return BookDataService.GetUserBuyBookDownload(ctx, BookID,"2");
				}
				protected void onPostExecute(ActionResult mresult) {
						super.onPostExecute(mresult);
						HandleBuyResult(mresult);
					}}.execute();
		}
	});
}
	
//显示Activity动画
@TargetApi(Build.VERSION_CODES.ECLAIR)
private void ShowActivityAnmi(Activity activity)
{
	// Applies the popup-show enter animation and a fade-out exit to the transition that was just
	// started.
	activity.overridePendingTransition(R.anim.popupshow, android.R.anim.fade_out);
}
private void ToDownload()
{
	// Passes the same BookID and HideOpenBook extras this activity received. Finishing afterwards
	// keeps Back from returning to this screen.
	Intent intent = new Intent(ctx, BookDownloadActivity.class);
	intent.putExtra("BookID", BookID);
	intent.putExtra("HideOpenBook", hideopenbook);
	ctx.startActivity(intent);
	ShowActivityAnmi(BookDownloadBuyActivity.this);
	finish();
}

/**
 * 活动触发数据函数
 */
@Override
public void InitData()
{
}


/**
 * Activity触发UI调用
 */
@Override
public void InitUI() {
	// The popup stays up until HandlePageData hides it once the fetch message is handled.
	LoadingPopUp pop=new LoadingPopUp(ctx);
	pop.ShowPopupFromCenter(ctx);
	
	// This local Thread named loader hides the ImageLoader field of the same name inside this
	// method. The fetch result is stored in bdi before the message is posted, which is the order
	// HandlePageData depends on.
	Thread loader=new Thread(new Runnable() {
		@Override
		public void run() {	
			bdi=BookDataService.GetBookDownloadInfo(ctx, BookID);
			callback.sendEmptyMessage(10000019);
		}});
	loader.start();
}
/*事件调用*/
@Override
public void InitListener() {
	
}

//支付返回事件
@Override
protected void onActivityResult(int requestCode, int resultCode, Intent data) {

	// Only a result code of 1 with non-null data is forwarded. The pay_result string goes through
	// the handler, and any exception while reading it, such as absent extras, is silently dropped.
	if (resultCode == 1) {
		if(data!=null)
		{
				//返回结果
				try {
					String payresult=data.getExtras().getString("pay_result");
					Message message=new Message();
					message.what=10000624;//来自回调
					message.obj=payresult;
					callback.sendMessage(message);
				} catch (Exception e) {
				}
		}
	}
	super.onActivityResult(requestCode, resultCode, data);
}

/**
 * Activity事件函数
 */
@Override
public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	// ctx is this activity itself, which is why the Init methods can cast it to Activity.
	ctx = this;
	application = (CustumApplication) ctx.getApplicationContext();
	// Both helpers receive callback, so messages they post land in handleMessage.
	helper=new CommandHelper(ctx, null, callback);
	paytool=new PayUtility();paytool.InitUtility(ctx,callback);
	loader=new ImageLoader(ctx,true);
	((CustumApplication) getApplication()).addActivity(this);//向Application添加Activity对象
		// BookID and HideOpenBook are read only when the extras contain those keys; otherwise the
		// field defaults remain.
		if (getIntent() != null) {
			Bundle bundleFromIntent = getIntent().getExtras();
			if (bundleFromIntent != null) {
				if (bundleFromIntent.containsKey("BookID")) {
					BookID = bundleFromIntent.getString("BookID");
				}
				if (bundleFromIntent.containsKey("HideOpenBook")) {
					hideopenbook = bundleFromIntent.getBoolean("HideOpenBook",false);
				}	
			}
		}
	// A missing or "0" book id closes the activity before any screen is built.
	if(BookID.equalsIgnoreCase("")||BookID.equalsIgnoreCase("0"))
	{
		CustomToAst.ShowToast(ctx, "下载书籍参数错误，请重试");
		finish();
	}
}

@Override
public void onWindowFocusChanged(boolean hasFocus) {
	// UI setup waits for the first focus, when the window frame used for layout is available.
	// isload is cleared first so later focus changes do not start another fetch.
	if(hasFocus && isload)
	{
		isload=false;
		InitUI();
	}
	super.onWindowFocusChanged(hasFocus);
}

@Override
protected void onDestroy() {
	try{
		// Frees the background bitmap of the last screen built. It detaches the drawable, clears
		// its callback and recycles the bitmap. Any exception, such as a background that is not a
		// BitmapDrawable, is ignored so onDestroy still reaches super.
		if(backgroundrl!=null)
		{
			if(backgroundrl.getBackground()!=null)
			{
			    BitmapDrawable bj=(BitmapDrawable) backgroundrl.getBackground();     
		        backgroundrl.setBackgroundResource(0);     
		        if(bj!=null)
		        {
		        	bj.setCallback(null);
		        	bj.getBitmap().recycle();
		        }
			}
		}	
	}catch(Exception ex)
	{
		
	}
	
	super.onDestroy();
}

}
