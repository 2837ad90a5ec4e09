/*
 * Hosts a pull-to-refresh web view whose page, title, header buttons and cache policy come from a
 * WebUrlPara taken from the launching intent or, failing that, from SetWebUrlPara. onCreate reads
 * that parameter, registers a receiver for connectivity and login broadcasts, then builds the
 * views and wires the header listeners. The first page load in InitData waits until both the
 * window has focus (isload) and the header has been posted (isuiok). The web view (handed the
 * handler in InitData), the right-bar popup and the receiver drive the activity by sending
 * numbered messages to the callback Handler, which mostly forwards to a CommandHelper. The public
 * Set... and On... methods return defaults that subclasses can override.
 */
package com.dorvotra.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.ClipboardManager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melroro.R;
import com.dorvotra.base.CommandHelper;
import com.dorvotra.base.CustumApplication;
import com.dorvotra.entity.BookShelfTopRecom;
import com.dorvotra.entity.DownInfo;
import com.dorvotra.entity.WebUrlPara;
import com.dorvotra.interfaces.IActivityInterface;
import com.dorvotra.popup.WebRightBarPopUp;
import com.dorvotra.utility.CustomToAst;
import com.dorvotra.utility.LeDuUtil;
import com.dorvotra.utility.NetStatus;
import com.dorvotra.widget.pullrefresh.PullToRefreshBase;
import com.dorvotra.widget.pullrefresh.PullToRefreshWebView;
import com.dorvotra.widget.webview.ProgressBarWebView;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Vector;

public class DiscoverWebActivity extends Activity  implements IActivityInterface {
	
	protected Context ctx = null;
	
	/**
	 * Set on every focus gain, but InitData clears isuiok and only the header post in InitUI sets
	 * it, so the page loads once and later focus gains do not reload it.
	 */
	protected Boolean isload = false;
	protected PullToRefreshWebView pullwebview;
	protected ProgressBarWebView webView;
	protected CustumApplication application = null;
	protected WebUrlPara urlpara=null;
	private Boolean isuiok =  false;
	private CommandHelper helper=null;
	
	/**
	 * Chooses the cache mode on each connectivity change: when online and not pull-refreshed it is
	 * LOAD_DEFAULT, while offline, after a pull-down, or when either cache check is false it is
	 * LOAD_NO_CACHE. The mode is stored on the application object and then applied to the web view
	 * settings.
	 */
	private BroadcastReceiver netstatuschangelistener = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equalsIgnoreCase(
                    ConnectivityManager.CONNECTIVITY_ACTION)) {
                if (NetStatus.isNetworkAvailable(ctx)) {
                	if(urlpara.getIsPullDownToRefresh()==true){
                		application.setWebviewcachemode(WebSettings.LOAD_NO_CACHE);
                	}else{
                		application.setWebviewcachemode(WebSettings.LOAD_DEFAULT);
                	}
                } else {
                	application.setWebviewcachemode(WebSettings.LOAD_NO_CACHE);
                }
                if(!SetCanUseCache()){
                	application.setWebviewcachemode(WebSettings.LOAD_NO_CACHE);
                }
                if(!urlpara.getCanUseCache()){
                	application.setWebviewcachemode(WebSettings.LOAD_NO_CACHE);
                }
                webView.getSettings().setCacheMode(application.getWebviewcachemode());
            }else if(intent.getAction().equalsIgnoreCase("android.intent.action.user_userloginsuccess")){
            	//自动刷新
            	callback.sendEmptyMessage(10000613);
            }
        }
	};
	//header组件
	private RelativeLayout header;
	private RelativeLayout header_back;
	private ImageView header_line;
	private RelativeLayout header_close;
	private RelativeLayout header_right;
	private ImageView header_right_img;
	private TextView header_title;
	
	
	/**
	 * Fallback used only when the intent carries no "para" extra; returning null makes onCreate
	 * finish the activity.
	 */
	public WebUrlPara SetWebUrlPara(){
		return null;
	}

	public void onCreate(Bundle paramBundle) {
		super.onCreate(paramBundle);
		setContentView(R.layout.activity_web);
		this.ctx = this;
		this.application = ((CustumApplication) this.ctx.getApplicationContext());
		((CustumApplication)this.getApplication()).addActivity(this);
		
		
		if(getIntent()!=null){
			try {
				// A failed cast or read is swallowed and leaves urlpara null, so the SetWebUrlPara
				// fallback decides instead.
				this.urlpara = (WebUrlPara)getIntent().getSerializableExtra("para");
			} catch (Exception e) {
			}
			
		}
		if(this.urlpara == null){
			WebUrlPara temp = this.SetWebUrlPara();
			if(temp!=null){
				this.urlpara =temp ;
			}else{
				// Returns before the receiver is registered, which is why onDestroy only
				// unregisters when urlpara is non-null.
				this.finish();
				return;
			}
		}
		
		
	    IntentFilter localIntentFilter = new IntentFilter();
	    // This string is the value of ConnectivityManager.CONNECTIVITY_ACTION, the action the
	    // receiver compares against.
	    localIntentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
	    localIntentFilter.addAction("android.intent.action.user_userloginsuccess");
	    registerReceiver(this.netstatuschangelistener, localIntentFilter);
	    
	    // Must precede InitListener, whose listeners attach to header views looked up here.
	    this.InitUI();
	    this.InitListener();
	    
	}
	
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Switches on the result code rather than the request code, so any child returning this
		// code triggers ShowUserPay; a missing "reason" extra passes an empty string, and nothing
		// happens while helper is still null before InitData.
		switch(resultCode){
		case 10000026:
			String packageName = "";
			if(data!=null){
				try{
					if(data.hasExtra("reason")==true){
						 packageName = data.getStringExtra("reason");
					}
				}catch(Exception e){
					
				}
			}	
			if(helper!=null){
				helper.ShowUserPay(packageName);
			}
			break;
		}
	}

	protected void onDestroy() {
		super.onDestroy();
		if (this.netstatuschangelistener != null && this.urlpara != null)
			unregisterReceiver(this.netstatuschangelistener);
	}
	
	public void onResume(){
		super.onResume();
		MobclickAgent.onResume(this);
	}
	
	public void onPause(){
		super.onPause();
		MobclickAgent.onPause(this);
	}

	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result=true;
		// Back walks web history first, then finishes via CheckCanFinish if there is no root URL.
		// Otherwise a first press more than 2000 ms after the last press only records the time, a
		// second press within 2000 ms shows the toast, and a third press within 2000 ms of that
		// calls ShowExit. The key is always consumed.
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			if(webView.canGoBack()){
				webView.goBack();
			}else if(!this.CheckCanFinish()){
				if(System.currentTimeMillis()-this.lastbacktime>2000){
					this.lastbacktime=System.currentTimeMillis();
					this.exitmode=false;
				}else{
					if(exitmode){
						this.exitmode=false;
						if(this.helper!=null){
							this.helper.ShowExit();
						}
					}else{
						CustomToAst.ShowToast(ctx, "再次点击返回键退出");
						this.exitmode=true;
						this.lastbacktime=System.currentTimeMillis();
					}
				}
				
			}
		}else{
			result= super.onKeyDown(keyCode, event);
		}
		
		
		return result;
	}

	@Override
	public void InitListener() {
		this.header_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Unlike the back key, this finishes directly once history is exhausted, with no
				// double-press step, provided SetCanClose allows it.
				if(webView.canGoBack()){
					webView.goBack();
				}else{
					if(SetCanClose()){
						finish();
					}
				}
			}
		});
		
		this.header_close.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		this.header_right.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				OnHeaderRightClick();
			}
		});
	}
	
	//header右侧事件处理
	//需要自定义就要重写
		public void OnHeaderRightClick(){
			int popheight = header.getHeight();
			int[] location = new int[2];

			header.getLocationOnScreen(location);
			
			// Places the popup just under the header: with the header's top at screen y 50 and a
			// height of 96, it appears at y 146, aligned right.
			int yLocation = location[1] + popheight;
			WebRightBarPopUp p = new WebRightBarPopUp(ctx,this.callback); 
			p.showAtLocation(this.webView, Gravity.RIGHT | Gravity.TOP, 0, yLocation);
		}
	//需要自定义就要重写
	public int SetHeaderRightImageResourceID(){
		// Returning 0 hides the right-hand image in InitUI.
		return R.drawable.header_more;
	}
    //需要自定义就要重写
	public Boolean SetCanUseCache(){
		return true;
	}

	@Override
	public void InitData() {
		if(this.isload){
			// helper stays null until this runs, so handler cases that use it depend on the page
			// having been initialised.
			this.helper = new CommandHelper(this.ctx, null, this.callback);
			webView.Init(this.ctx, this.pullwebview, this.urlpara, this.callback);
			this.isload = false;
			this.isuiok = false;
			webView.loadUrl(urlpara.getUrl());
			pullwebview.setLastUpdateTime(); 
		}
	}

	@Override
	public void InitUI() {
		this.pullwebview = (PullToRefreshWebView)this.findViewById(R.id.web);
		this.pullwebview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ProgressBarWebView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ProgressBarWebView> refreshView) {
				// The flag on urlpara is what the connectivity receiver reads to force
				// LOAD_NO_CACHE.
				webView.setIsPullDownToRefresh(true);
				urlpara.setIsPullDownToRefresh(true);
				try{
					// If the current URL lies under a non-empty root base URL, the whole root URL
					// is reloaded instead of the current page; any exception from the root lookup
					// falls back to reloading the current URL.
					if(urlpara.getRootUrl().getRootBasicUrl().equalsIgnoreCase("")==false && urlpara.getCurrentUrl().startsWith(urlpara.getRootUrl().getRootBasicUrl())){
						webView.loadUrl(urlpara.getRootUrl().GetURL(ctx));
					}else{
						webView.loadUrl(urlpara.getCurrentUrl());
					}
				}catch(Exception  e){
					webView.loadUrl(urlpara.getCurrentUrl());
				}
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ProgressBarWebView> refreshView) {
			}
			
		});
		webView = pullwebview.getRefreshableView();

		
		/* header */
		this.header = (RelativeLayout)findViewById(R.id.header);
		// Whichever of this post and onWindowFocusChanged runs second sees both flags true and
		// starts InitData.
		this.header.post(new Runnable() {
			@Override
			public void run() {
				isuiok = true;
				if(isload && isuiok){
					InitData();
				}
			}
		});
		
		this.header_back = (RelativeLayout)findViewById(R.id.header_back);
		this.header_close = (RelativeLayout)findViewById(R.id.header_close);
		this.header_line = (ImageView)findViewById(R.id.header_line);
		this.header_right = (RelativeLayout)findViewById(R.id.header_right);
		this.header_right_img = (ImageView)findViewById(R.id.header_right_img);
		this.header_title = (TextView)findViewById(R.id.header_title);
		
		this.header_title.setText(urlpara.getTitle());
		
		if(this.SetHeaderRightImageResourceID()==0){
			this.header_right_img.setVisibility(View.GONE);
		}else{
			this.header_right_img.setBackgroundResource(this.SetHeaderRightImageResourceID());
		}
		
		Vector<String> headlist = new Vector<String>();
		// Drops the first and last characters and splits on commas, so "[Back,Close]" gives back
		// and close. "[]" yields one empty token, which is filtered out and hides the header.
		// Tokens are not trimmed, so " close" would not match. A value shorter than two characters
		// makes substring throw.
		String[] temp = urlpara.getHeaderSetting().substring(1, urlpara.getHeaderSetting().length()-1).split(",");
		for(String t : temp){
			if(t.equalsIgnoreCase("")==false){
				headlist.add(t.toLowerCase());
			}
		}
		
		if(headlist.size()==0){
			this.header.setVisibility(View.GONE);
		}else{
			// Back, close and the divider start hidden and are shown only when their token is
			// present; the title and right button are unaffected.
			this.header_line.setVisibility(View.GONE);
			this.header_close.setVisibility(View.GONE);
			this.header_back.setVisibility(View.GONE);
			if(headlist.contains("close")){
				this.header_line.setVisibility(View.VISIBLE);
				this.header_close.setVisibility(View.VISIBLE);
			}
			if(headlist.contains("back")){
				
				this.header_back.setVisibility(View.VISIBLE);
			}
		}

		this.header_title.post(new Runnable() {
            @Override
            public void run() {
            	// Runs once from the title view's queue, independent of page loading, which starts
            	// later in InitData.
            	OnWebViewLoaded();
            }
        });
	}
	
	//能够自定义事件加载完成的时候 重写该方法
	public void OnWebViewLoaded(){
		
	}
	
	/**
	 * Starts at construction time, so a back press within 2000 ms of launch skips the silent first
	 * step.
	 */
	private long lastbacktime = System.currentTimeMillis();
	private Boolean exitmode = false;
	
	public Boolean SetCanClose(){
		return true;
	}
	
	private Boolean CheckCanFinish(){
		Boolean result=false;
			// Finishes only when there is no root URL to return to and the subclass allows
			// closing; a false result sends the back key into the double-press path.
			if(this.urlpara.getRootUrl().GetURL(ctx).equalsIgnoreCase("") && this.SetCanClose()){
				this.finish();
				result=true;
			}
		
		return result;
	}
	

	
	

	/**
	 * Created with no Looper, so it runs on the thread that builds the activity; msg.obj must
	 * match each case's cast (String, DownInfo, HashMap, BookShelfTopRecom).
	 */
	public Handler callback = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 10000351:
				// The page title is shortened with GetSubString(…, 0, 9) before display, and
				// CheckDownloadCanFinish later compares it with the original title.
				header_title.setText(LeDuUtil.GetSubString(msg.obj.toString(), 0, 9));
				break;
			case 10000452: {
				DownInfo info = (DownInfo)msg.obj;
				if(helper!=null && info!=null){
					helper.Download(info,false);
					// After starting a download, either closes the activity or returns to the root
					// page.
					CheckDownloadCanFinish();
				}
				break;
			}
			case 10000204:
				finish();
				break;
			case 10000612:
				// Goes back in history, or reloads the root URL when there is no history and the
				// root URL is non-empty.
				if (webView.canGoBack()) {
					webView.goBack();
				} else {
					if (urlpara.getRootUrl().GetURL(ctx).equalsIgnoreCase("") == false) {
						webView.loadUrl(urlpara.getRootUrl().GetURL(ctx));
					}
				}
				break;
			case 10000613:
				Reload();
				break;
			case 10000600:
				helper.SBBIn();
				break;
			case 10000601:
				helper.SBBOut();
				break;
			case 10000602:
				helper.HandleAward();
				break;
			case 10000603:
				helper.ShowFreeMoney();
				break;
			case 10000604:
				helper.ShowLuck();
				break;
			case 10000605: {
				String temp="";
				if(msg.obj!=null){
					temp=(String) msg.obj;
				}
				helper.ShowUserPay(temp);
				break;
			}
			case 10000606:
				helper.ShowAppSetting();
				break;
			case 10000607:
				helper.ShowFeedBack();
				break;
			case 10000608:
				helper.ShowAppAbout();
				break;
			case 10000609: {
				HashMap<String, String> para = (HashMap<String, String>)msg.obj;
				helper.BookComment(para);
				break;
			}
			case 10000610: {
				HashMap<String, String> para = (HashMap<String, String>)msg.obj;
				helper.OpenBook(para);
				break;
			}
			case 10000611: {
				HashMap<String, String> para = (HashMap<String, String>)msg.obj;
				helper.BookDownload(para);
				break;
			}
			case 10000615: {
				HashMap<String, String> para = (HashMap<String, String>)msg.obj;
				helper.AlertNoticeDialog(para);
				break;
			}
			case 10000352:
				WebRightBarPopUp.HidePopup();
				// The share text combines the current header title with the current URL.
				helper.ShowShare("我看到了一个有趣的网页", "我发现了一个有趣的网页，"+header_title.getText().toString()+",网页地址传送门："+urlpara.getCurrentUrl());
				break;
			case 10000353:
				WebRightBarPopUp.HidePopup();
				CopyLink();
				break;
			case 10000354:
				WebRightBarPopUp.HidePopup();
				Reload();
				break;
			case 10000616:
				finish();
				break;
			case 10000614:
				helper.Login();
				break;
			case 10000617:
				helper.OpenBlankWeb(msg.obj.toString());
				break;
			case 10000618:
				helper.OpenShuBiBao();
				break;
			case 10000619:
				helper.OpenTeQuan();
				break;
			case 10000620:
				helper.OpenBaoYue();
				break;
			case 10000621:
				try{
					if(webView!=null && urlpara.getRootUrl().GetURL(ctx).equalsIgnoreCase("")==false){
						webView.loadUrl(urlpara.getRootUrl().GetURL(ctx));
					}
				}catch(Exception e){
				}
				break;
			case 10000622:
				try{
					BookShelfTopRecom info = (BookShelfTopRecom)msg.obj;
					helper.HandleOp(info);
				}catch(Exception e){
					
				}
				break;
			default:
				break;
			}
		}
	};
	
	private void CheckDownloadCanFinish(){
		// Finishes when there is no root URL, closing is allowed, and the title is empty or still
		// the initial one, meaning no page has retitled the header. Otherwise it navigates to the
		// root URL unless already there or the root URL is empty.
		if(this.urlpara.getRootUrl().GetURL(ctx).equalsIgnoreCase("") && this.SetCanClose() &&(this.header_title.getText().toString().equalsIgnoreCase("") || this.header_title.getText().toString().equalsIgnoreCase(this.urlpara.getTitle()))){
			this.finish();
		}else{
			if(this.urlpara.getCurrentUrl().equalsIgnoreCase(this.urlpara.getRootUrl().GetURL(ctx))==false && this.urlpara.getRootUrl().GetURL(ctx).equalsIgnoreCase("")==false){
				webView.loadUrl(this.urlpara.getRootUrl().GetURL(ctx));
			}
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if(hasFocus){
			// Sets isload and starts loading only if the header post has already marked the UI
			// ready.
			this.isload = true;
			if(isload && isuiok){
				InitData();
			}
		}
	}
	
	
	/* 将链接复制到剪切板 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@SuppressWarnings({ "deprecation" })
	private void CopyLink(){
		   int apiLevel = android.os.Build.VERSION.SDK_INT;
		   ClipboardManager clipboard;
		   clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
		   // Uses the older android.text ClipboardManager, which copies the current URL as plain
		   // text.
		   clipboard.setText(this.urlpara.getCurrentUrl());
		   
		   CustomToAst.ShowToast(ctx, "已经复制了，可以粘贴发给别人啦");
	}
	
	//刷新页面
	private void Reload(){
		// Same root-or-current choice as pull-down refresh, but it does not set the pull-down
		// flag, so the cache mode is left unchanged.
		try{
			if(webView!=null){
				try{
					if(urlpara.getRootUrl().getRootBasicUrl().equalsIgnoreCase("")==false && urlpara.getCurrentUrl().startsWith(urlpara.getRootUrl().getRootBasicUrl())){
						webView.loadUrl(urlpara.getRootUrl().GetURL(ctx));
					}else{
						webView.loadUrl(urlpara.getCurrentUrl());
					}
				}catch(Exception e){
					webView.loadUrl(urlpara.getCurrentUrl());
				}
			}
		}catch(Exception e){
		
		}
	}
	
	public Boolean SetShowLoadingPopUp(){
		return false;
	}
	
	
	public class NetStatusChangedListener extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			
		}
	}

}
