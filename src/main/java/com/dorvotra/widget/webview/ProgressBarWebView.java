/*
 * Wraps a WebView with a thin horizontal ProgressBar added as its own first child, moves that bar
 * with scrolling, and hides it once a page reports full progress. Init must run after construction
 * to wire everything else: page settings, a chrome client whose dialogs answer JavaScript alert,
 * confirm and location prompts, the JavaScript bridge registered as "ask", and a download
 * listener. Page titles and download requests go out as Messages to the same Handler the bridge
 * uses, so the host screen gets every event from one place.
 */
package com.dorvotra.widget.webview;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;

import com.dorvotra.base.CustumApplication;
import com.dorvotra.entity.DownInfo;
import com.dorvotra.entity.WebUrlPara;
import com.dorvotra.widget.pullrefresh.PullToRefreshWebView;

public class ProgressBarWebView extends WebView {

    /*********************************************
     *
     * 全局变量区域
     *********************************************/
    private Context ctx;// 上下文对象
    private ProgressBar progressbar;// 进度条控件
    private WebUrlPara urlpara;
    /**
     * Only stored and returned through its getter and setter; nothing in this class reads it.
     */
    private Boolean isPullDownToRefresh = false;
    private Handler callback;


    /*********************************************
     *
     * 初始化模块
     *********************************************/
    public ProgressBarWebView(Context context) {
        super(context);
        // In a layout editor preview the progress bar is never built, so the bar-related code
        // later in the class expects a real device run.
        if (!isInEditMode()) {
            this.ctx = context;
            // Uses the platform's horizontal progress style so setProgress draws a filling bar
            // instead of a spinner.
            this.progressbar = new ProgressBar(this.ctx, null, android.R.attr.progressBarStyleHorizontal);
            // WebView is an AbsoluteLayout subclass, so the bar sits at an absolute x=0, y=0 with
            // full width and a height of 5 pixels; index 0 keeps it the first child.
            this.progressbar.setLayoutParams(new AbsoluteLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 5, 0, 0));
            this.addView(this.progressbar, 0);
        }
    }

    public ProgressBarWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
            this.ctx = context;
            this.progressbar = new ProgressBar(this.ctx, null, android.R.attr.progressBarStyleHorizontal);
            // The attribute-set constructor, used when inflating from XML, builds a taller bar of
            // 8 pixels.
            this.progressbar.setLayoutParams(new AbsoluteLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 8, 0, 0));
            this.addView(this.progressbar, 0);
        }
    }

    /*********************************************
     * 设置web控件属性
     */
    @TargetApi(Build.VERSION_CODES.ECLAIR)
    private void setwebview() {
        this.getSettings().setDatabaseEnabled(true);
        // Places the geolocation database in a private "database" directory of the application's
        // storage.
        String dir = ctx.getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();
        this.getSettings().setGeolocationEnabled(true);
        this.getSettings().setGeolocationDatabasePath(dir);
    }

    /**
     * Must run before the page is loaded; setwebview reads ctx, which only the constructors set.
     */
    public void Init(Context ctx, PullToRefreshWebView pulltorefreshwebview, WebUrlPara urlpara, Handler callback) {
        this.urlpara = urlpara;
        this.callback = callback;
        // Resolves to the inner WebChromeClient class below, not the platform one, because the
        // inner name shadows it.
        this.setWebChromeClient(new WebChromeClient());
        this.setwebview();
        this.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        this.getSettings().setJavaScriptEnabled(true);
        // The WebViewClient here is a class of this package, built with the same context, wrapper
        // and parameters.
        this.setWebViewClient(new WebViewClient(this.ctx, pulltorefreshwebview, this.urlpara));
        // The application object must be a CustumApplication or this cast throws; it supplies the
        // cache mode.
        CustumApplication cus = (CustumApplication) this.ctx.getApplicationContext();
        this.getSettings().setCacheMode(cus.getWebviewcachemode());
        // Pages call the bridge as window.ask; the Handler must be assigned first because the
        // bridge captures it now.
        this.addJavascriptInterface(new ASKJavascriptInterface(this.ctx, pulltorefreshwebview, this.urlpara, this.callback), "ask");
        this.setDownloadListener(new DownloadListener() {
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                DownInfo downinfo = new DownInfo();
                downinfo.setFileurl(url);
                // The length is stored as text, e.g. 1048576 becomes "1048576".
                downinfo.setFilesize(String.valueOf(contentLength));
                Message msg = new Message();
                msg.what = 10000452;
                msg.obj = downinfo;
                ProgressBarWebView.this.callback.sendMessage(msg);
            }
        });
    }

    /*********************************************
     *
     * 自定义webview相关功能
     *********************************************/

    //滚动时让进度条跟随页面位置
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // Reuses the bar's own AbsoluteLayout params and sets them again so the new position takes
        // effect.
        LayoutParams lp = (LayoutParams) this.progressbar.getLayoutParams();
        // Moving the bar to the scroll offset keeps it pinned to the visible top: after scrolling
        // down to t=300 the bar sits at y=300.
        lp.x = l;
        lp.y = t;
        this.progressbar.setLayoutParams(lp);
        super.onScrollChanged(l, t, oldl, oldt);
    }

    //设置网页提示
    public class WebChromeClient extends android.webkit.WebChromeClient {

        public void onProgressChanged(WebView view, int newProgress) {
            // At 100 the bar hides; any lower value shows it again, so a new load after a finished
            // one brings it back.
            if (newProgress == 100) {
                progressbar.setVisibility(View.GONE);
            } else {
                if (progressbar.getVisibility() == View.GONE) {
                    progressbar.setVisibility(View.VISIBLE);
                }
                progressbar.setProgress(newProgress);
            }
            super.onProgressChanged(view, newProgress);
        }

        //获取Web页面的title
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // Titles are only forwarded when the page parameters ask for it and a Handler exists.
            if (urlpara.getUpdateTitleWhenLoad() && callback != null) {
                Message msg = new Message();
                msg.what = 10000351;
                msg.obj = title;
                callback.sendMessage(msg);
            }
        }

        //origin，发生定位请求的域名地址。
        //callback，回调对象。
        //retain，是否记住了设置。若为true，下次再请求定位时API会自动为我们做处理；若为false，则下次还需要我们自己处理
        @TargetApi(Build.VERSION_CODES.ECLAIR)
        public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
            // Inside this method the name callback means the geolocation callback parameter, not
            // the outer Handler field.
            AlertDialog.Builder b = new AlertDialog.Builder(ctx);
            b.setTitle("位置");
            b.setMessage(origin + " 请求获取您的位置信息");
            b.setPositiveButton(android.R.string.ok, new AlertDialog.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // Passing false for retain means the choice is not remembered, so the same
                    // origin will be asked again next time.
                    callback.invoke(origin, true, false);
                }
            });
            b.setNegativeButton(android.R.string.cancel, new AlertDialog.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    callback.invoke(origin, false, false);
                }
            });
            // Without cancelling, the dialog can only close through a button, so the callback is
            // always invoked.
            b.setCancelable(false);
            b.create();
            b.show();
            super.onGeolocationPermissionsShowPrompt(origin, callback);
        }

        // 处理javascript中的alert
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
            // The alert is shown as a native dialog whose only button confirms the JsResult.
            AlertDialog.Builder b = new AlertDialog.Builder(ctx);
            b.setTitle("Alert");
            b.setMessage(message);
            b.setPositiveButton(android.R.string.ok, new AlertDialog.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    result.confirm();
                }
            });
            // The page's script waits until the JsResult is answered, so the dialog may only be
            // closed through its button.
            b.setCancelable(false);
            b.create();
            b.show();
            // Returning true tells WebView this client is handling the alert, so the default
            // dialog is not shown.
            return true;
        }

        // 处理javascript中的confirm
        public boolean onJsConfirm(WebView view, String url, String message, final android.webkit.JsResult result) {
            // OK confirms and Cancel cancels, which the page's confirm() returns as true or false.
            AlertDialog.Builder b = new AlertDialog.Builder(ctx);
            b.setTitle("确认");
            b.setMessage(message);
            b.setPositiveButton(android.R.string.ok, new AlertDialog.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    result.confirm();
                }
            });
            b.setNegativeButton(android.R.string.cancel, new AlertDialog.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    result.cancel();
                }
            });
            b.setCancelable(false);
            b.create();
            b.show();

            // Returning true hands the result to the dialog above; with a non-cancellable dialog
            // one of the two buttons always resolves it.
            return true;
        }
    }

    /*********************************************
     *
     * 实体类属性的设置和获取
     *********************************************/

    public Boolean getIsPullDownToRefresh() {
        return isPullDownToRefresh;
    }

    public void setIsPullDownToRefresh(Boolean isPullDownToRefresh) {
        this.isPullDownToRefresh = isPullDownToRefresh;
    }

}
