/*
 * Shows a pull-to-refresh page whose content comes from an IndexData object keyed by the "oppara"
 * intent extra. onCreate reads the extras and wires the views, and the first window focus calls
 * InitData. InitData fetches on a worker thread, storing the result in temppagedata and posting a
 * message so the Handler can render it on the UI thread through HandlePageData and
 * DisplayDefaultData. Pull-down repeats InitData but skips cached data, and pull-up calls
 * LoadMoreData, which appends the next page to the list adapter or the view tree. The same Handler
 * also receives book-open, payment and popup messages from CommandHelper, PayUtility and the
 * recharge popup.
 */
package com.dorvotra.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.melroro.R;
import com.dorvotra.base.CommandHelper;
import com.dorvotra.base.CustumApplication;
import com.dorvotra.cache.IndexDataCache;
import com.dorvotra.entity.AlertDialogInfo;
import com.dorvotra.entity.BookInfo;
import com.dorvotra.entity.BookShelfTopRecom;
import com.dorvotra.entity.sc.IndexData;
import com.dorvotra.entity.sc.LinkInfo;
import com.dorvotra.interfaces.IActivityInterface;
import com.dorvotra.interfaces.IBookListAdapter;
import com.dorvotra.interfaces.ILinkListAdapter;
import com.dorvotra.pay.PayUtility;
import com.dorvotra.popup.AlertDialogPopUp;
import com.dorvotra.popup.LoadingPopUp;
import com.dorvotra.popup.PushCPPopUp;
import com.dorvotra.sc.handleindexdata.IndexDataHandleHelper;
import com.dorvotra.utility.CustomToAst;
import com.dorvotra.utility.LeDuUtil;
import com.dorvotra.utility.MyLog;
import com.dorvotra.utility.NetStatus;
import com.dorvotra.webservice.SCDataService;
import com.dorvotra.widget.noscroll.NoScrollListView;
import com.dorvotra.widget.pullrefresh.PullToRefreshBase;
import com.dorvotra.widget.pullrefresh.PullToRefreshScrollView;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class CommonPageActivity extends Activity implements IActivityInterface {
    /**
     * Starts true and is cleared on the first focus gain, so InitData runs once from
     * onWindowFocusChanged instead of every time the window regains focus.
     */
    protected Boolean isload = true;
    protected Context ctx;

    private RelativeLayout header;
    private PullToRefreshScrollView scrollview;
    private TextView title;
    private CommandHelper helper;

    private LayoutInflater inflater = null;
    /**
     * Read from the intent. It is used as the suffix of the prepared-data key "commonpage_" +
     * oppara, as the cache key and as the service query, and LoadMoreData extends it with
     * "&pageindex=N".
     */
    private String oppara = "";//操作参数
    /**
     * Set by the pull-down listener; while true, InitData skips prepared and cached data and
     * HandlePageData keeps the page open on failure.
     */
    private Boolean ispulldownrefresh = false;//是否是下拉刷新
    private Boolean ispulluprefresh = false;//是否是上拉加载更多
    private IndexData pagedata = null;
    /**
     * Hands the worker thread's result to the Handler's 20000004 case; cleared once the data is
     * shown or rejected.
     */
    private IndexData temppagedata = null;

    /**
     * DisplayDefaultData resets it to 1, and each load-more asks for pageindex + 1 and increments
     * only after a non-empty reply: 1 → requests 2 → 2 → requests 3.
     */
    private int pageindex = 0;//记录当前加载的页码

    //rootview
    private IndexDataHandleHelper indexdatahelper;
    /**
     * Inflated in DisplayDefaultData; the 20000005 message asks the helper to load its next view
     * into it.
     */
    private ViewGroup rootview = null;

    private Boolean hideheader = false;//是否隐藏页头
    /**
     * Initialized at construction, so a back press within 2 s of opening the page already counts
     * as a quick second press.
     */
    private long lastbacktime = System.currentTimeMillis();//记录最后点击返回键的时间
    private Boolean exitmode = false;//记录当前是否是可退出模式，上次点击后2s内再次点击则进入退出模式
    /**
     * From the "backfinish" extra; when false, back needs repeated presses, and a failed load
     * shows a toast instead of closing the page.
     */
    private Boolean backfinish = true;//返回键可以直接关闭页面


    //缓存设定
    private LeDuUtil.CacheGetTypeEnum cachegettype = LeDuUtil.CacheGetTypeEnum.UseTodayOnly;

    /**
     * Cast from the application context in onCreate; it holds the prepared index data map that
     * InitData checks first.
     */
    protected CustumApplication application = null;

    //支付工具类
    private PayUtility paytool = null;

    /**
     * Must be called on the UI thread because it shows the loading popup before starting the
     * worker thread; views are touched only later, through the Handler.
     */
    @Override
    public void InitData() {
        MyLog.e("watch8", "initdata");
        MyLog.e("watch2","a");
        new LoadingPopUp(ctx).ShowPopupFromCenter(ctx);
        MyLog.e("watch2","a1");
        new Thread(new Runnable() {
            @Override
            public void run() {
                MyLog.e("watch2","b");
                IndexData temp = null;
                //默认使用缓存，手动刷新则查询最新的
                IndexDataCache indexdatacache = new IndexDataCache(ctx, "indexdata");
                // Normal load order: data prepared in the application, then the "commonpage" cache
                // with cachegettype, then the network, and a network result is written back to the
                // cache.
                if (!ispulldownrefresh) {
                    MyLog.e("watch2","c");
                    //从application中查询预加载数据是否存在
                    if (application.getIndexdataprepare().containsKey("commonpage_" + oppara)) {
                        temp = (IndexData) application.getIndexdataprepare().get("commonpage_" + oppara);
                    }
                    MyLog.e("watch2", "d");
                    //如果不存在的话才从缓存中去拿
                    if (temp == null) {
                        temp = (IndexData) indexdatacache.GetCacheData("commonpage", oppara, cachegettype);
                    }
                    MyLog.e("watch2", "e");
                    //如果没有则去网络取数据
                    if (temp == null) {
                        MyLog.e("watch2","f");
                        temp = SCDataService.GetIndexData(ctx, "commonpage", oppara);
                        MyLog.e("watch2","g");
                        //获取到数据则缓存
                        if (temp != null)
                            indexdatacache.CacheIndexData("commonpage", oppara, temp, true);
                        MyLog.e("watch2","h");
                    }
                } else {
                    //下拉刷新，页面才刷新数据
                    temp = SCDataService.GetIndexData(ctx,  "commonpage", oppara);
                    //获取到数据则缓存
                    if (temp != null)
                        indexdatacache.CacheIndexData("commonpage", oppara, temp, true);
                }

                // The field is written before the message is sent, because the Handler's 20000004
                // case reads temppagedata, not the message.
                temppagedata = temp;
                callback.sendEmptyMessage(20000004);
            }
        }).start();
    }

    /**
     * Needs setContentView to have run, and hideheader must already be read from the intent, which
     * is why onCreate calls it after parsing the extras.
     */
    @Override
    public void InitUI() {
        scrollview = (PullToRefreshScrollView) findViewById(R.id.scrollview);
        header = (RelativeLayout) findViewById(R.id.header);
        title = (TextView) findViewById(R.id.header_text);
        // Only pull-down is enabled here; pull-up loading is switched on later from the page data
        // in DisplayDefaultData.
        scrollview.setPullRefreshEnabled(true);

        if (hideheader)
            header.setVisibility(View.GONE);
    }

    @Override
    public void InitListener() {
        header.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Both directions set their flag first, so the 20000001 case and HandlePageData know which
        // refresh indicator to complete.
        scrollview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                ispulldownrefresh = true;
                InitData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                ispulluprefresh = true;
                LoadMoreData();
            }
        });
    }

    /**
     * A result code of 1 with a "pay_result" extra is forwarded to the Handler as 10000624; a
     * missing extras bundle throws inside the try and is ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == 1 && data != null) {
            try {
                Bundle bundle = data.getExtras();
                String result = bundle.getString("pay_result");
                Message msg = new Message();
                msg.what = 10000624;
                msg.obj = result;
                callback.sendMessage(msg);
            } catch (Exception ex) {
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Built at field initialization on the thread creating the activity, so messages sent from the
     * worker thread, CommandHelper or PayUtility run on the UI thread.
     */
    private Handler callback = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 10000015://打开书籍
                    try {
                        // Converted into a "bookpage" operation for CommandHelper, e.g. book type
                        // 1 and id 42 give the parameter "booktype=1&bookid=42".
                        BookInfo book = (BookInfo) msg.obj;
                        if (book == null) {
                            CustomToAst.ShowToast(ctx, "打开书籍参数错误，请重试");
                            break;
                        }
                        BookShelfTopRecom recom = new BookShelfTopRecom();
                        recom.setRecomOp("bookpage");
                        recom.setOpPara("booktype=" + book.getBookType().toString() + "&bookid=" + book.getBookID().toString());
                        helper.HandleOp(recom);
                    } catch (Exception exp) {
                    }
                    break;
                case 20000001://列表刷新
                    if (ispulldownrefresh)
                        scrollview.onPullDownRefreshComplete();
                    if (ispulluprefresh)
                        scrollview.onPullUpRefreshComplete();
                    scrollview.setLastUpdateTime();
                    LoadingPopUp.HidePopup();
                    break;
                case 20000004://页面数据获取完成
                    HandlePageData(temppagedata);
                    break;
                // Returning here leaves handleMessage just as break would; the message is ignored
                // until the helper and root view exist.
                case 20000005:
                    if (indexdatahelper == null || rootview == null)
                        return;
                    indexdatahelper.LoadNextView(rootview);
                    break;
                case 10000624://处理微信支付结果
                    if(msg.obj!=null)
                        paytool.HandleWeiXinPayResult(msg.obj.toString());
                    break;
                case 10000105:
                    // An empty id is passed on when the message carries no object.
                    String id = "";
                    if(msg.obj!=null)
                        id= msg.obj.toString();
                    //开始校验
                    paytool.UpdateOrderPrePayOn(id);
                    break;
                case 10000106:
                    new AlertDialogPopUp(ctx, AlertDialogInfo.BuildNoticeAlertDialog(AlertDialogInfo.AlertDialogPicTypeEnum.Error,"提示","充值请求提交失败，请在提示发送短信时选择允许或者在拦截短信设置中选择关闭，请检查后重试，成功后畅享精彩阅读。"))
                            .ShowPopupFromButton(ctx);
                    break;
            }
        }
    };

    /**
     * 处理页面数据，获取成功则显示页面内容，失败则提示
     */
    private void HandlePageData(IndexData pagedata) {
        // Loading fails only when there is no data or when both books and links are null; a page
        // with just one of them is shown.
        if (pagedata == null || (pagedata.getBooks() == null && pagedata.getLinks() == null)) {
            temppagedata = null;
            // On refresh or when backfinish is false the page stays open and the pull-down
            // indicator is completed; otherwise the page closes after the toast.
            if (ispulldownrefresh || !backfinish) {//下拉刷新或返回键不直接关闭页面时，不关闭页面
                scrollview.onPullDownRefreshComplete();
                LoadingPopUp.HidePopup();
                CustomToAst.ShowToast(ctx, "获取数据失败，请稍后再试");
            } else {
                LoadingPopUp.HidePopup();
                CustomToAst.ShowToast(ctx, "获取数据失败，请稍后再试");
                finish();
            }
        } else
        {
            MyLog.e("watch2","j");
            DisplayDefaultData(pagedata);
            MyLog.e("watch2","k");
        }
    }

    /**
     * Replaces the whole page content and restarts paging, so a pull-down refresh discards
     * everything added by earlier load-more calls.
     */
    private void DisplayDefaultData(IndexData pagedata) {
        this.pagedata = pagedata;
        temppagedata = null;

        pageindex = 1;//当前获取的页码

        //上拉加载控制
        scrollview.setPullLoadEnabled(pagedata.getCanPullUpLoad());

        title.setText(pagedata.getTitle());

        // A new root view is inflated each time, and the scroll view is emptied before it is
        // added, so refreshes do not stack copies of the page.
        rootview = (LinearLayout) inflater.inflate(R.layout.part_sc_part_rootview, null);
        indexdatahelper.HandleView(ctx, rootview, pagedata, callback);
        scrollview.getRefreshableView().removeAllViews();
        scrollview.getRefreshableView().addView(rootview);

        LoadingPopUp.HidePopup();

        try {
            // When the page sets the LoadCP flag, the recharge popup is created with the Handler
            // so it can post the 10000105/10000106 messages; any error while creating it is
            // swallowed.
            if (pagedata.getLoadCP()) {
                //加载充值弹框
                new PushCPPopUp(ctx, callback, null);
            }
        } catch (Exception exp) {
        }//出错就忽略

        scrollview.getRefreshableView().smoothScrollTo(0, 0);
    }

    /**
     * Checks the network, the loaded page, its pull-up flag and a load type of "book", "link" or
     * "view" (compared case-insensitively), then starts exactly one AsyncTask for that type.
     */
    private void LoadMoreData() {
        if (!NetStatus.isNetworkAvailable(ctx)) {//没有网络，直接提示
            CustomToAst.ShowToast(ctx, "没有连接到网络或者网络信号不好，请稍后再试");
            return;
        }
        if (pagedata == null) {
            CustomToAst.ShowToast(ctx, "数据缺失，无法加载更多数据");
            return;
        }
        if (!pagedata.getCanPullUpLoad()) {
            CustomToAst.ShowToast(ctx, "该页面无法加载更多数据");
            return;
        }
        if (pagedata.getLoadMoreType().equalsIgnoreCase("book") || pagedata.getLoadMoreType().equalsIgnoreCase("link") || pagedata.getLoadMoreType().equalsIgnoreCase("view")) {
        } else {
            CustomToAst.ShowToast(ctx, "加载类型错误，无法加载更多数据");
            return;
        }

        //用asynctask
        if (pagedata.getLoadMoreType().equalsIgnoreCase("book")) {
            // Fetches the next page of books in the background and, on the UI thread, appends them
            // to the adapter of the page's R.id.listview if that adapter implements
            // IBookListAdapter.
            new AsyncTask<Object, Object, List<BookInfo>>() {
                @Override
                protected List<BookInfo> doInBackground(Object... params) {
                    //由于页面赋值之后，pageindex从1开始的，故这个地方由于是获取下一页的数据，pageindex需要+1
                    return SCDataService.GetBookList(ctx, "", oppara + "&pageindex=" + String.valueOf((pageindex + 1)));
                }

                @Override
                protected void onPostExecute(List<BookInfo> books) {
                    super.onPostExecute(books);
                    scrollview.onPullUpRefreshComplete();
                    scrollview.setLastUpdateTime();
                    // A null list means an error and an empty list means no more pages; in both
                    // cases pageindex stays put, so the next pull asks for the same page again.
                    if (books == null) {
                        CustomToAst.ShowToast(ctx, "加载更多数据出错了，稍后再来哦");
                    } else {
                        if (books.size() == 0) {
                            CustomToAst.ShowToast(ctx, "已经到头了，没有更多数据加载了");
                            return;
                        }
                        try {
                            //赋值并刷新页面
                            pageindex = pageindex + 1;
                            // Found by id in the activity's whole view tree, so this works only if
                            // the view built by the helper contains a list with this id.
                            ListView listview = (ListView) findViewById(R.id.listview);
                            if (listview.getAdapter() == null)
                                return;
                            if (listview.getAdapter() instanceof IBookListAdapter) {
                                IBookListAdapter adapter = (IBookListAdapter) listview.getAdapter();
                                //追加booklist
                                List<BookInfo> blist = adapter.GetBookList();
                                blist.addAll(books);
                                //重新设置
                                adapter.SetBookList(blist);
                                ((BaseAdapter) listview.getAdapter()).notifyDataSetChanged();
                            }
                        } catch (Exception exp) {
                        }
                    }
                }
            }.execute();
            return;
        }

        //获取link
        if (pagedata.getLoadMoreType().equalsIgnoreCase("link")) {
            // Same flow as the book branch, for link lists through ILinkListAdapter.
            new AsyncTask<Object, Object, List<LinkInfo>>() {
                @Override
                protected List<LinkInfo> doInBackground(Object... params) {
                    //由于页面赋值之后，pageindex从1开始的，故这个地方由于是获取下一页的数据，pageindex需要+1
                    return SCDataService.GetLinkList(ctx, "", oppara + "&pageindex=" + String.valueOf((pageindex + 1)));
                }

                @Override
                protected void onPostExecute(List<LinkInfo> links) {
                    super.onPostExecute(links);
                    scrollview.onPullUpRefreshComplete();
                    scrollview.setLastUpdateTime();
                    if (links == null) {
                        CustomToAst.ShowToast(ctx, "加载更多数据出错了，稍后再来哦");
                    } else {
                        if (links.size() == 0) {
                            CustomToAst.ShowToast(ctx, "已经到头了，没有更多数据加载了");
                            return;
                        }
                        try {
                            //赋值并刷新页面
                            pageindex = pageindex + 1;
                            ListView listview = (ListView) findViewById(R.id.listview);
                            if (listview.getAdapter() == null)
                                return;
                            if (listview.getAdapter() instanceof ILinkListAdapter) {
                                ILinkListAdapter adapter = (ILinkListAdapter) listview.getAdapter();
                                //追加linklist
                                List<LinkInfo> llist = adapter.GetLinkList();
                                llist.addAll(links);
                                //重新设置
                                adapter.SetLinkList(llist);
                                ((BaseAdapter) listview.getAdapter()).notifyDataSetChanged();
                                //如果是linklist的，还需要计算下listview的高度
                                NoScrollListView.setListViewHeightBasedOnChildren(listview);
                            }
                        } catch (Exception exp) {
                        }
                    }
                }
            }.execute();
            return;
        }

        //如果是加载数据
        if (pagedata.getLoadMoreType().equalsIgnoreCase("view")) {
            // Fetches a whole IndexData page and lets the helper add its views to the existing
            // page instead of replacing it.
            new AsyncTask<Object, Object, IndexData>() {

                @Override
                protected IndexData doInBackground(Object... params) {
                    //由于页面赋值之后，pageindex从1开始的，故这个地方由于是获取下一页的数据，pageindex需要+1
                    return SCDataService.GetIndexData(ctx, "commonpage", oppara + "&pageindex=" + String.valueOf((pageindex + 1)));
                }

                @Override
                protected void onPostExecute(IndexData indexData) {
                    super.onPostExecute(indexData);
                    scrollview.onPullUpRefreshComplete();
                    scrollview.setLastUpdateTime();
                    if (indexData == null) {
                        CustomToAst.ShowToast(ctx, "加载更多数据出错了，稍后再来哦");
                    } else {
                        // The end of the data is detected from the links alone, so a reply that
                        // has books but no links is also treated as the last page.
                        if (indexData.getLinks() == null || indexData.getLinks().size() == 0) {
                            CustomToAst.ShowToast(ctx, "已经到头了，没有更多数据加载了");
                            return;
                        }
                        try {
                            //赋值并刷新页面，直接view数据的话，直接追加  就行了
                            pageindex = pageindex + 1;

                            // HandleView finds the kept rootview inside the scroll view and
                            // appends the new views there.
                            indexdatahelper.HandleView(ctx, scrollview, indexData, callback);
                        } catch (Exception exp) {
                        }
                    }
                }
            }.execute();
            return;
        }
    }

    /**
     * ctx is set before the helpers that take it are built. A missing intent or oppara shows a
     * toast and calls finish, but setup continues; data loading waits for the first focus gain.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_commonpage);
        ctx = this;

        application = (CustumApplication) ctx.getApplicationContext();
        helper = new CommandHelper(ctx, null, callback);

        paytool = new PayUtility();
        // PayUtility gets the Handler, so payment progress comes back as 10000105/10000106
        // messages handled above.
        paytool.InitUtility(ctx, callback);

        if (getIntent() == null) {
            CustomToAst.ShowToast(ctx, "列表参数缺失，请重试");
            finish();
        } else {
            // oppara is required; without it the page shows a toast and closes.
            if (getIntent().hasExtra("oppara"))
                oppara = getIntent().getStringExtra("oppara");
            else {
                CustomToAst.ShowToast(ctx, "列表参数缺失，请重试");
                finish();
            }
            if (getIntent().hasExtra("hideheader"))
                hideheader = getIntent().getBooleanExtra("hideheader", false);
            if (getIntent().hasExtra("backfinish"))
                backfinish = getIntent().getBooleanExtra("backfinish", true);
        }

        inflater = this.getLayoutInflater();

        indexdatahelper = new IndexDataHandleHelper();

        MyLog.e("watch8", "oncreate");

        InitUI();
        InitListener();
    }

    /**
     * 重写返回键事件
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!backfinish) {
                if (System.currentTimeMillis() - lastbacktime > 2000) {//2s后重新记录
                    lastbacktime = System.currentTimeMillis();
                    exitmode = false;
                } else if (exitmode) {//2s内再次点击并且是退出模式则显示退出弹框
                    exitmode = false;
                    if (helper != null)
                        helper.ShowExit();
                } else {//在2s内再次点击，且不是退出模式进入退出模式
                    CustomToAst.ShowToast(ctx, "再次点击返回键退出");
                    exitmode = true;
                    lastbacktime = System.currentTimeMillis();
                }
                return true;
            } else {
                return super.onKeyDown(keyCode, event);
            }
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with MobclickAgent.onResume so the analytics library can track how long the page
        // is visible.
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // Reports the page with its oppara on every resume, including returns from pages opened
        // from here.
        LeDuUtil.ReportActivityLog(ctx, "commonpage", oppara);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Loading starts on the first focus gain rather than in onCreate, and clearing isload
        // first keeps later focus changes from loading again.
        if (hasFocus && isload) {
            isload = false;
            InitData();
        }
        super.onWindowFocusChanged(hasFocus);
    }
}
