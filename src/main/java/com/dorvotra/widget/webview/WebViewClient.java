/*
 * Drives a pull-to-refresh web view, keeping the shared WebUrlPara's current URL in step with real
 * page loads, showing a loading popup while pages load and closing it when they finish. On a load
 * error it swaps in a bundled error page and flags the error, so the following onPageStarted for
 * that asset page exits early. Link clicks are routed to an external app, a new
 * DiscoverWebActivity, or the same view, depending on the URL scheme and the configured link open
 * type.
 */
package com.dorvotra.widget.webview;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.webkit.WebView;

import com.dorvotra.activity.DiscoverWebActivity;
import com.dorvotra.entity.WebUrlPara;
import com.dorvotra.popup.LoadingPopUp;
import com.dorvotra.utility.MyLog;
import com.dorvotra.widget.pullrefresh.PullToRefreshWebView;

public class WebViewClient extends android.webkit.WebViewClient {
    /*********************************************
     *
     * 全局变量定义
     *********************************************/
    private Context ctx;// 上下文对象
    /**
     * Set by onReceivedError and read by onPageStarted; it is cleared only when a page that is not
     * an asset page starts loading.
     */
    private Boolean isneterror = false;// 网络连接错误
    private String urltype = "";
    private PullToRefreshWebView pullwebview = null;
    private Handler clientHandler;
    private WebUrlPara urlpara;

    public WebViewClient(Context ctx, PullToRefreshWebView pullwebview, WebUrlPara urlpara) {
        this.ctx = ctx;
        this.pullwebview = pullwebview;
        this.urlpara = urlpara;
    }

    /*********************************************
     *
     * 自定义Webview设置
     *********************************************/

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        // The error page's own start returns here, so it shows no popup and leaves the flag set.
        if (isneterror) {
            // 当网络连接错误时，不再执行以后的操作
            if (url.contains("file:///android_asset/")) {
                return;
            }
        }

        // 更新当前页面的url地址信息
        if (!url.contains("file:///android_asset/")) {
            // Asset pages are skipped, so the current URL stays on the last real page.
            this.urlpara.setCurrentUrl(url);
        }
        // 各网络变量重新初始化
        isneterror = false;

        // 显示进度提示框
        if (this.pullwebview.getRefreshableView().getIsPullDownToRefresh()) {
            // A pull-down refresh uses the pull indicator instead of the popup; the flag is
            // cleared so the next ordinary load shows the popup again.
            this.pullwebview.getRefreshableView().setIsPullDownToRefresh(false);
        } else {
            if (urlpara.getShowLoadingPopUp()) {
                LoadingPopUp loadingpopup = new LoadingPopUp(this.ctx);
                loadingpopup.ShowPopup(pullwebview.getRefreshableView());
            }
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        try {
            // 关闭进度提示框
            if (this.urlpara.getShowLoadingPopUp()) {
                LoadingPopUp.HidePopup();
            }
            // 跟新拉动控件的刷新时间
            if (pullwebview != null) {
                // Ends any pull-down refresh in progress and stamps its update time, whether the
                // load succeeded or hit the error page.
                pullwebview.onPullDownRefreshComplete();
                pullwebview.setLastUpdateTime();
            }
        } catch (Exception e) {

        }
    }

    /*********************************************
     * 处理网络错误事件
     */
    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        MyLog.e("webview", String.valueOf(errorCode));
        // Set before loading the error page so that page's onPageStarted sees the flag.
        isneterror = true;
        // 打开网络错误提示页面
        view.loadUrl("file:///android_asset/html/nonet.html");
        // 关闭进度提示框
        LoadingPopUp.HidePopup();
    }

    /*********************************************
     * 拦截页面链接：非http/https/file协议交给系统打开，
     * 其余按链接打开方式在新页面或当前页面加载
     *********************************************/
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        url = url.trim();
        boolean rtn = true;

        //含有window.的地址不拦截
        if(url.contains("window.")){
            // Returning false lets the WebView load the URL itself.
            return false;
        }

        Boolean isopenother = false;
        try {
            // 处理非http:开头的地址
            Integer position = 0;
            position = url.indexOf("://");
            if (position > 0) {
                String prex = url.substring(0, position);
                if (!prex.equalsIgnoreCase("http") && !prex.equalsIgnoreCase("https") && !prex.equalsIgnoreCase("file")) {
                    isopenother = true;
                }
            }
        } catch (Exception ex) {
        }

        try {
            // 处理非http:方式
            // 通过browser的方式打开浏览器
            if (isopenother) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                ctx.startActivity(intent);
            } else if (this.urlpara.getLinkOpenType() == WebUrlPara.LinkOpenTypeEnum.Blank) {
                // 处理是否在新的空白页面打开
                Intent intent = new Intent(ctx, DiscoverWebActivity.class);
                // The new page gets a fresh parameter object with only its URL set.
                WebUrlPara mywebpara = new WebUrlPara();
                mywebpara.setUrl(url);
                intent.putExtra("para", mywebpara);
                ctx.startActivity(intent);
            } else {
                view.loadUrl(url);
            }
        } catch (Exception ex) {

        }
        // Always true here, so the WebView never loads these URLs itself; each is handled in one
        // of the branches above.
        return rtn;
    }

    /*********************************************
     *
     * 实体类属性的设置和获取
     *********************************************/
    public Handler getClientHandler() {
        return clientHandler;
    }

    public void setClientHandler(Handler clientHandler) {
        this.clientHandler = clientHandler;
    }
}
