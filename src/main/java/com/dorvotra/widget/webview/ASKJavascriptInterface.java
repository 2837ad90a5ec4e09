/*
 * Acts as the bridge object a web page reaches through JavaScript: each public method turns one
 * page request into an Android Message and posts it to the Handler given at construction, so the
 * host screen does the actual work. Parameterless actions send an empty message carrying only a
 * code, while actions with data put their arguments in a String-to-String HashMap or a plain
 * String on msg.obj. The book methods first URL-decode their text arguments as UTF-8 and, if any
 * decoded value is empty, show a toast and send nothing.
 */
package com.dorvotra.widget.webview;

import android.R;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.webkit.WebView;

import com.dorvotra.entity.WebUrlPara;
import com.dorvotra.utility.CustomToAst;
import com.dorvotra.widget.pullrefresh.PullToRefreshWebView;

import java.net.URLDecoder;
import java.util.HashMap;

//自定义js执行对象
public class ASKJavascriptInterface {
    private PullToRefreshWebView pulltorefreshwebview;
    private WebView webview;
    private WebUrlPara urlpara;
    private Context ctx;
    /**
     * Receives every message this class builds; it must be non-null, since every method
     * dereferences it without a check.
     */
    private Handler callback;

    /**
     * Takes the inner WebView from the pull-to-refresh wrapper here, so the wrapper must already
     * have created it.
     */
    public ASKJavascriptInterface(Context ctx, PullToRefreshWebView pulltorefreshwebview, WebUrlPara urlpara, Handler callback) {
        this.ctx = ctx;
        this.pulltorefreshwebview = pulltorefreshwebview;
        this.urlpara = urlpara;
        this.webview = pulltorefreshwebview.getRefreshableView();
        this.callback = callback;
    }

    /*********************************************
     * 显示提示消息
     *
     * @param content
     */
    public void alertdialog(String type, String title, String content) {
        // Short form for pages that only need a typed message: the button text, action and action
        // parameter all go through as empty strings, never null.
        alertdialog(type, title, content, "", "", "");
    }

    /*********************************************
     * 显示提示消息
     *
     * @param content
     */
    public void alertdialog(String type, String title, String content, String action) {
        // Same as the three-argument form but with an action; button text and action parameter
        // stay empty.
        alertdialog(type, title, content, "", action, "");
    }

    //提示消息
    public void alertdialog(String type, String title, String content, String btntext, String action, String actionpara) {
        HashMap<String, String> valuepairs = new HashMap<String, String>();
        // The type argument must be non-null because toString() is called on it; the other values
        // are stored as given, null included.
        valuepairs.put("type", type.toString());
        valuepairs.put("title", title);
        valuepairs.put("content", content);
        valuepairs.put("btntext", btntext);
        valuepairs.put("action", action);
        valuepairs.put("actionpara", actionpara);
        // Posting through the Handler moves the work to that Handler's looper thread rather than
        // the thread the page's JavaScript call arrives on.
        Message msg = new Message();
        msg.what = 10000615;
        msg.obj = valuepairs;
        callback.sendMessage(msg);
    }

    //设置
    public void appsetting() {
        // The parameterless methods below all work the same way: one empty message whose what code
        // alone tells the Handler which action was asked for.
        callback.sendEmptyMessage(10000606);
    }

    //登录
    public void login() {
        callback.sendEmptyMessage(10000614);
    }

    //刷新当前页面
    public void refresh() {
        callback.sendEmptyMessage(10000613);
    }

    //执行后退操作
    public void goback() {
        callback.sendEmptyMessage(10000612);
    }

    //执行转向可以切换账号的后退操作
    public void sbbout() {
        callback.sendEmptyMessage(10000601);
    }

    //执行切换账号操作
    public void sbbin() {
        callback.sendEmptyMessage(10000600);
    }

    /*********************************************
     * 用户积分
     */
    public void handleaward() {
        callback.sendEmptyMessage(10000602);
    }

    /*********************************************
     * 用户免费换钱
     */
    public void freemoney() {
        callback.sendEmptyMessage(10000603);
    }

    /*********************************************
     * 用户幸运抽奖
     */
    public void luck() {
        callback.sendEmptyMessage(10000604);
    }

    //用户付费
    public void userpay(String url) {
        // The URL is passed through untouched, with no decoding, unlike the book methods.
        Message msg = new Message();
        msg.what = 10000605;
        msg.obj = url;
        callback.sendMessage(msg);
    }

    //app反馈
    public void feedback() {
        callback.sendEmptyMessage(10000607);
    }

    //app关于
    public void appabout() {
        callback.sendEmptyMessage(10000608);
    }

    //评论书籍
    public void bookcomment(String bookid, String bookname) {
        // Starts empty so that a decode that throws leaves it empty and the check below rejects
        // the call.
        String newbookname = "";
        try {
            // Decoding turns percent escapes and '+' into characters, e.g. "A%20Tale+One" becomes
            // "A Tale One"; a null name makes the call throw, which the catch turns into
            // rejection.
            newbookname = URLDecoder.decode(bookname, "utf-8");
        } catch (Exception ex) {
        }
        // An empty result, whether the page sent "" or decoding failed, ends the call with a toast
        // and no message.
        if (newbookname.equalsIgnoreCase("")) {
            CustomToAst.ShowToast(ctx, "书籍名称数据错误，请稍后再试");
            return;
        }
        HashMap<String, String> valuepairs = new HashMap<String, String>();
        // The id is stored as received, without decoding.
        valuepairs.put("bookid", bookid);
        valuepairs.put("bookname", newbookname);
        Message msg = new Message();
        msg.what = 10000609;
        msg.obj = valuepairs;
        callback.sendMessage(msg);
    }

    //打开空白网页
    public void openblankweb(String url) {
        Message msg = new Message();
        msg.what = 10000617;
        msg.obj = url;
        callback.sendMessage(msg);
    }

    //下载指定图书
    public void downbook(String bookid, String bookname, String bookimg) {
        // Both values start empty; if decoding the image fails after the name succeeded, the empty
        // image still causes rejection.
        String newbookname = "";
        String newbookimg = "";
        try {
            newbookname = URLDecoder.decode(bookname, "utf-8");
            newbookimg = URLDecoder.decode(bookimg, "utf-8");
        } catch (Exception ex) {
        }
        // Both the name and the image must be non-empty after decoding, or nothing is sent.
        if (newbookname.equalsIgnoreCase("") || newbookimg.equalsIgnoreCase("")) {
            CustomToAst.ShowToast(ctx, "书籍数据错误，请稍后再试");
            return;
        }
        HashMap<String, String> valuepairs = new HashMap<String, String>();
        valuepairs.put("bookid", bookid);
        valuepairs.put("bookname", newbookname);
        valuepairs.put("bookimg", newbookimg);
        Message msg = new Message();
        msg.what = 10000611;
        msg.obj = valuepairs;
        callback.sendMessage(msg);
    }

    //打开指定的书籍
    public void openbook(String bookid, String bookname, String bookimg, String chapterid) {
        // All three fields are decoded in one try block, so the first failure leaves that field
        // and every later one empty.
        String newbookname = "";
        String newbookimg = "";
        String newchapterid = "";
        try {
            newbookname = URLDecoder.decode(bookname, "utf-8");
            newbookimg = URLDecoder.decode(bookimg, "utf-8");
            newchapterid = URLDecoder.decode(chapterid, "utf-8");
        } catch (Exception ex) {
        }
        // A page must supply all three of name, image and chapter id; e.g. chapterid "" alone is
        // enough to show the toast and stop.
        if (newbookname.equalsIgnoreCase("") || newbookimg.equalsIgnoreCase("") || newchapterid.equalsIgnoreCase("")) {
            CustomToAst.ShowToast(ctx, "书籍数据错误，请稍后再试");
            return;
        }
        HashMap<String, String> valuepairs = new HashMap<String, String>();
        valuepairs.put("bookid", bookid);
        valuepairs.put("bookname", newbookname);
        valuepairs.put("bookimg", newbookimg);
        valuepairs.put("chapterid", newchapterid);
        Message msg = new Message();
        msg.what = 10000610;
        msg.obj = valuepairs;
        callback.sendMessage(msg);
    }

    //打开指定的第三方书籍
    public void openthirdbook(String booktype, String bookid, String bookname, String bookimg, String chapterid) {
        // Same decoding and checks as openbook; booktype and bookid are stored without decoding.
        String newbookname = "";
        String newbookimg = "";
        String newchapterid = "";
        try {
            newbookname = URLDecoder.decode(bookname, "utf-8");
            newbookimg = URLDecoder.decode(bookimg, "utf-8");
            newchapterid = URLDecoder.decode(chapterid, "utf-8");
        } catch (Exception ex) {
        }
        if (newbookname.equalsIgnoreCase("") || newbookimg.equalsIgnoreCase("") || newchapterid.equalsIgnoreCase("")) {
            CustomToAst.ShowToast(ctx, "书籍数据错误，请稍后再试");
            return;
        }
        HashMap<String, String> valuepairs = new HashMap<String, String>();
        valuepairs.put("booktype", booktype);
        valuepairs.put("bookid", bookid);
        valuepairs.put("bookname", newbookname);
        valuepairs.put("bookimg", newbookimg);
        valuepairs.put("chapterid", newchapterid);
        Message msg = new Message();
        // Shares the message code with openbook; the map differs only in its extra "booktype"
        // entry.
        msg.what = 10000610;
        msg.obj = valuepairs;
        callback.sendMessage(msg);
    }

    //打开包月界面
    public void openbaoyue() {
        callback.sendEmptyMessage(10000620);
    }

    //打开书币宝
    public void openshubibao() {
        callback.sendEmptyMessage(10000618);
    }

    //打开特权界面
    public void opentequan() {
        callback.sendEmptyMessage(10000619);
    }

    //回到首页
    public void gohome() {
        // Carries no data; the Handler acts on the code alone.
        callback.sendEmptyMessage(10000621);
    }
}
