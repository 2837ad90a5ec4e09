/*
 * Shows the user's quan entries in two swipeable tabs, each a pull-to-refresh scroll view holding
 * a paged list. onCreate builds the two tab descriptors, InitUI turns each into a page and a radio
 * button, and the first window focus checks the first radio, which starts the first load.
 * LoadTabData fetches one page on a worker thread and posts the result back to the UI thread,
 * where HandlePageData either replaces or appends to the list and advances that tab's page index.
 * templistitem and tempdata carry the tab and its result into HandlePageData, and each tab's page
 * index decides which page is asked for next.
 */
package com.dorvotra.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.melroro.R;
import com.dorvotra.adapter.QuanListAdapter;
import com.dorvotra.base.CommandHelper;
import com.dorvotra.base.CustumApplication;
import com.dorvotra.entity.ActionResult;
import com.dorvotra.entity.AlertDialogInfo;
import com.dorvotra.entity.QuanInfo;
import com.dorvotra.entity.QuanListInfo;
import com.dorvotra.entity.sc.TabBookListItem;
import com.dorvotra.interfaces.IActivityInterface;
import com.dorvotra.interfaces.IAlertDialogListener;
import com.dorvotra.popup.AddQuanPopUp;
import com.dorvotra.popup.AlertDialogPopUp;
import com.dorvotra.popup.LoadingPopUp;
import com.dorvotra.utility.CustomToAst;
import com.dorvotra.utility.LeDuUtil;
import com.dorvotra.utility.imageloader.ImageLoader;
import com.dorvotra.webservice.UserDataService;
import com.dorvotra.widget.pullrefresh.PullToRefreshBase;
import com.dorvotra.widget.pullrefresh.PullToRefreshScrollView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class QuanActivity extends Activity implements IActivityInterface {

    /**
     * 判断是否初始化后的第一次加载
     */
    private Boolean isload = true;
    /**
     * 当前Context
     */
    private Context ctx;
    /**
     * 布局加载对象
     */
    private LayoutInflater inflater = null;
    /**
     * 全局对象
     */
    private CustumApplication application = null;
    /**
     * 命令帮助对象
     */
    private CommandHelper helper = null;
    /**
     * 顶部标题
     */
    private RelativeLayout header;
    /**
     * 头部Back按键
     */
    private RelativeLayout header_back;
    /**
     * 头部Right按键
     */
    private RelativeLayout header_right;
    /**
     * 推荐图片
     */
    private ImageView pushimg;
    /**
     * Tab页面切换
     */
    private ViewPager guidepages;
    /**
     * 切换TabBar
     */
    private RadioGroup booktablist_rg;
    /**
     * Tab
     */
    private List<TabBookListItem> tabs = null;
    /**
     * 是否已经加载过数据
     */
    private Boolean hasload = false;
    /**
     * 界面展示序列
     */
    private List<View> viewPages = new ArrayList<View>();
    /**
     * 临时数据
     */
    private QuanListInfo tempdata = null;
    /**
     * 临时对象
     */
    private TabBookListItem templistitem = null;

    /**
     * Time of the last counted back press; onKeyDown compares it with the current time against a
     * 2000 ms window.
     */
    private long lastbacktime = System.currentTimeMillis();
    /**
     * Set after the "press again" toast so that a further press inside the window opens the exit
     * prompt instead of showing the toast again.
     */
    private Boolean exitmode = false;
    /**
     * onKeyDown intercepts the back key only while this is false; while it stays true, as set
     * here, back presses go to the default handling, which finishes the activity.
     */
    private Boolean backfinish = true;

    /**
     * Messages posted from worker threads and popups land here on the UI thread. 20000001 hides
     * the loading popup, 10000206 shows the text in msg.obj as a toast, and 10000032 reloads the
     * first tab. Loaded list pages are applied by the runnable that LoadTabData posts.
     */
    private Handler callback = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 20000001:  //关闭loading
                    LoadingPopUp.HidePopup();
                    break;
                case 10000206:
                    String toastmsg = msg.obj.toString();
                    if (toastmsg != null && !toastmsg.equalsIgnoreCase(""))
                        CustomToAst.ShowToast(ctx, toastmsg);
                    break;
                case 10000032:
                    try {
                        // The first tab's empty result left its page index at 1, so this reload
                        // asks for page 1 again and replaces that tab's list. The catch keeps the
                        // handler from throwing if the tab list is missing or empty.
                        LoadTabData(tabs.get(0));
                    } catch (Exception ex) {

                    }
                    break;
            }
        }
    };

    /**
     * 初始化数据
     */
    @Override
    public void InitData() {
    }

    /**
     * 初始化触发事件
     */
    @Override
    public void InitListener() {
        header_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        header_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The popup receives this activity's handler, so any message it sends with one of
                // the codes above is handled there.
                new AddQuanPopUp(ctx, callback).ShowPopupFromButton(ctx);
            }
        });
    }

    /**
     * 初始化UI事件
     */
    @Override
    public void InitUI() {
        //初始化控件
        header = (RelativeLayout) findViewById(R.id.header);
        header_right = (RelativeLayout) findViewById(R.id.header_right);
        header_back = (RelativeLayout) findViewById(R.id.header_back);

        pushimg = (ImageView) findViewById(R.id.quan_pushimg);
        guidepages = (ViewPager) findViewById(R.id.guidePages);
        booktablist_rg = (RadioGroup) findViewById(R.id.booktablist_rg);

        PullToRefreshScrollView newscrollview = null;
        ListView list_favorite = null;
        viewPages = new ArrayList<View>();

        // Tabs, pages and radio buttons are added in the same order, so index i in the radio
        // group, in viewPages and in tabs all refer to the same tab.
        for (final TabBookListItem item : tabs) {
            newscrollview = (PullToRefreshScrollView) inflater.inflate(R.layout.part_sc_scrollview, null);

            list_favorite = (ListView) inflater.inflate(R.layout.part_sc_listview, null);
            newscrollview.setPullLoadEnabled(true);
            // HandlePageData later finds this list again by looking up R.id.listview inside the
            // tab's scroll view.
            newscrollview.getRefreshableView().addView(list_favorite);
            item.setScrollView(newscrollview);

            RadioButton radio = (RadioButton) inflater.inflate(R.layout.part_sc_part_tabitem, null);

            radio.setOnCheckedChangeListener(tabonCheckedChangeListener);
            // The listener below uses the tag to find the tab's index, so tab titles must differ;
            // with duplicates the last matching index wins.
            radio.setTag(item.getTitle());
            // Starts in the unchecked look, the same one the listener applies when a tab loses its
            // check.
            radio.setBackgroundResource(0);
            radio.setTextColor(android.graphics.Color.parseColor("#666666"));
            radio.setText(item.getTitle());
            item.setTabRadioButton(radio);

            newscrollview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
                @Override
                public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                    // Going back to page 1 makes HandlePageData replace the list rather than
                    // append to it.
                    item.setPageIndex(1);
                    item.setIsPullDownRefresh(true);
                    LoadTabData(item);
                }

                @Override
                public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                    // The page index is not changed here because HandlePageData already moved it
                    // one past the last page that returned items.
                    item.setIsPullUpRefresh(true);
                    LoadTabData(item);
                }
            });

            viewPages.add(item.getScrollView());
            booktablist_rg.addView(item.getTabRadioButton());
        }
        //重新调整宽度
        for (int i = 0; i < booktablist_rg.getChildCount(); i++) {
            if (!(booktablist_rg.getChildAt(i) instanceof RadioButton))
                return;
            RadioButton radio_tab = (RadioButton) booktablist_rg.getChildAt(i);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) radio_tab.getLayoutParams();
            radio_tab.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f));
        }

        GuidePagerAdapter adapter = new GuidePagerAdapter();
        guidepages.setAdapter(adapter);
        // Swiping checks the matching radio, which runs the tab listener and loads the tab if it
        // has nothing loaded yet.
        guidepages.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (booktablist_rg.getChildAt(position) instanceof RadioButton) {
                    ((RadioButton) booktablist_rg.getChildAt(position)).setChecked(true);
                }
            }
        });
    }

    /**
     * 第一次进入页面调用
     *
     * @param savedInstanceState
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quan);
        ctx = this;
        helper = new CommandHelper(ctx, null, callback);
        inflater = getLayoutInflater();
        // The tab descriptors must exist before InitUI, which builds one page and one radio button
        // for each.
        tabs = new ArrayList<TabBookListItem>();
        TabBookListItem item1 = new TabBookListItem();
        item1.setTitle("未使用");
        // The tab type is parsed to an int in LoadTabData and passed to the service as the list to
        // fetch, so it must stay numeric.
        item1.setTabType("1");
        tabs.add(item1);
        TabBookListItem item2 = new TabBookListItem();
        item2.setTitle("已使用/过期");
        item2.setTabType("2");
        tabs.add(item2);
        // InitUI must run first because InitListener uses the header views that InitUI looks up.
        InitUI();
        InitListener();
    }

    //处理页面数据
    private void HandlePageData() {
        // The runnable that LoadTabData posts sets templistitem and tempdata. If no tab is
        // set, the only step left is hiding the loading popup.
        if (templistitem == null) {
            callback.sendEmptyMessage(20000001);
            return;
        }
        // Works on local copies of the shared fields for the rest of the method.
        TabBookListItem listitem = templistitem;
        QuanListInfo tempdata = this.tempdata;

        // Ends whichever refresh animation started this load before the result is checked, so the
        // indicator stops even when the load failed.
        if (listitem.getIsPullDownRefresh()) {
            listitem.getScrollView().onPullDownRefreshComplete();
            listitem.getScrollView().setLastUpdateTime();
        }
        if (listitem.getIsPullUpRefresh()) {
            listitem.getScrollView().onPullUpRefreshComplete();
            listitem.getScrollView().setLastUpdateTime();
        }
        // A null result means the request failed; if no page has loaded successfully yet, the
        // activity closes instead of showing an empty screen.
        if (tempdata == null) {
            listitem.setIsPullDownRefresh(false);
            listitem.setIsPullUpRefresh(false);
            callback.sendEmptyMessage(20000001);
            CustomToAst.ShowToast(ctx, "获取书籍列表失败，请稍后再试");
            if (!hasload)
                finish();
            return;
        }
        // An empty page after the first means the end of the list; the page index is left as it
        // was, so a later pull-up asks for the same page again.
        if (tempdata.getQuanList().size() == 0 && listitem.getPageIndex() > 1) {
            listitem.setIsPullDownRefresh(false);
            listitem.setIsPullUpRefresh(false);
            callback.sendEmptyMessage(20000001);
            CustomToAst.ShowToast(ctx, "没有更多的书币券了");
            return;
        }
        hasload = true;

        // The top image comes only from a first-page result.
        if (listitem.getPageIndex() == 1 && !tempdata.getTopImage().equalsIgnoreCase("")) {
            ImageLoader loader = new ImageLoader(ctx, true);
            loader.loadImage(tempdata.getTopImage(), pushimg);
        }
        //处理数据
        ListView list_favorite = (ListView) listitem.getScrollView().findViewById(R.id.listview);
        // The first successful load for a tab creates its adapter; later loads reuse it.
        if (list_favorite.getAdapter() == null) {
            QuanListAdapter listadapter = new QuanListAdapter(ctx, callback);
            listadapter.SetQuanList(tempdata.getQuanList());
            list_favorite.setAdapter(listadapter);
        } else {
            ListAdapter adapter = list_favorite.getAdapter();
            if (adapter instanceof QuanListAdapter) {
                List<QuanInfo> list = ((QuanListAdapter) adapter).GetQuanList();
                // A load of page 1 starts a fresh list, so refreshed items replace the old ones
                // instead of being added twice.
                if (listitem.getPageIndex() == 1) {
                    list = new ArrayList<QuanInfo>();
                }
                list.addAll(tempdata.getQuanList());
                ((QuanListAdapter) adapter).SetQuanList(list);
                ((BaseAdapter) adapter).notifyDataSetChanged();
            }
        }
        listitem.setIsPullDownRefresh(false);
        listitem.setIsPullUpRefresh(false);
        // The index advances only when items arrived. Example: page 1 returns 10 items, the index
        // becomes 2 and the next pull-up requests page 2; page 1 returning 0 items leaves the
        // index at 1.
        if (tempdata.getQuanList().size() > 0) {
            listitem.setPageIndex(listitem.getPageIndex() + 1);
        }
        callback.sendEmptyMessage(20000001);
        // The first tab's index still being 1 after a load means its first page came back empty,
        // so the user is offered a free claim.
        if (listitem.getTabType() == "1" && listitem.getPageIndex() == 1 && tempdata.getQuanList().size() == 0) {
            AlertDialogInfo dialog = AlertDialogInfo.BuildConfirmAlertDialog("是否领取书币券", "您还没有有效的书币券，是否立即免费领取书币券?");
            dialog.setBTNText(new String[]{"立即免费领取", "放弃"}).setDialogListener(new IAlertDialogListener() {
                @Override
                public void onAlertDialogCancel() {
                }

                @Override
                public void onAlertDialogSubmit() {
                    // The claim request runs off the UI thread, and its outcome returns through
                    // the handler.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // The result's message is shown as a toast whether or not the claim
                            // worked; only a successful claim also triggers the reload of the
                            // first tab.
                            ActionResult result = UserDataService.GetUserGetShuBiQuan(ctx, 1);
                            if (result != null) {
                                Message msg = new Message();
                                msg.what = 10000206;
                                msg.obj = result.getErrorMsg();
                                callback.sendMessage(msg);
                                if (result.isSuccess())
                                    callback.sendEmptyMessage(10000032);
                            }
                        }
                    }).start();
                }
            });
            new AlertDialogPopUp(ctx, dialog).ShowPopupFromButton(ctx);
        }
    }

    //加载数据
    private void LoadTabData(final TabBookListItem item) {
        // templistitem is set on the UI thread before the request starts. Each result sets both
        // fields again on the UI thread before it is handled.
        templistitem = item;
        // The page number is captured now so the posted result can be compared with the tab's
        // index when it arrives.
        final int pageindex = item.getPageIndex();
        new LoadingPopUp(ctx).ShowPopupFromCenter(ctx);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs on the worker thread; everything that touches views happens in the runnable
                // posted to the handler.
                final QuanListInfo info = UserDataService.GetUserQuanListInfo(ctx, Integer.parseInt(item.getTabType()), pageindex);
                // Handled only if the tab still expects this page. A superseded result just
                // closes the popup.
                callback.post(new Runnable() {
                    @Override
                    public void run() {
                        // Example: a page 2 request is in flight when a pull-down resets the index
                        // to 1; the page 2 result then no longer matches and is dropped.
                        if (item.getPageIndex() != pageindex) {
                            callback.sendEmptyMessage(20000001);
                            return;
                        }
                        templistitem = item;
                        tempdata = info;
                        HandlePageData();
                    }
                });
            }
        }).start();
    }

    /**
     * 当Tab切换的时候进行处理
     */
    private CompoundButton.OnCheckedChangeListener tabonCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {

        // Runs for both the tab that gains the check and the one that loses it, and only the first
        // of these does any loading.
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
            try {
                RadioButton btn = (RadioButton) compoundButton;
                String tag = btn.getTag() != null ? btn.getTag().toString() : "";
                // Finds the checked tab's position by matching tags; the same position selects the
                // ViewPager page and the entry in tabs.
                int currentIndex = 0;
                for (int i = 0; i < booktablist_rg.getChildCount(); i++) {
                    if (!(booktablist_rg.getChildAt(i) instanceof RadioButton))
                        return;
                    RadioButton radio_tab = (RadioButton) booktablist_rg.getChildAt(i);
                    if (radio_tab.getTag() != null && radio_tab.getTag().toString().equalsIgnoreCase(tag)) {
                        currentIndex = i;
                    }
                }
                if (b) {
                    btn.setTextColor(Color.parseColor("#ff6400"));
                    btn.setBackgroundResource(R.drawable.drawable_tab_style1);
                    guidepages.setCurrentItem(currentIndex);
                    if (tabs.size() > currentIndex && tabs.get(currentIndex) != null) {
                        TabBookListItem item = tabs.get(currentIndex);
                        // Only a tab still at page 1 is loaded, so switching back to a tab that
                        // has already loaded items keeps its list without a new request.
                        if (item.getPageIndex() == 1) {
                            LoadTabData(item);
                        }
                    }
                } else {
                    btn.setBackgroundResource(0);
                    btn.setTextColor(Color.parseColor("#666666"));
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    };

    /**
     * Serves the prebuilt scroll views as pages; each view is its own page key, which is why
     * isViewFromObject compares by identity.
     */
    private class GuidePagerAdapter extends PagerAdapter {
        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(viewPages.get(position));
        }

        @Override
        public int getCount() {
            return viewPages.size();
        }

        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(viewPages.get(position));
            return viewPages.get(position);
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }
    }

    /**
     * While backfinish is false, back presses are counted within 2000 ms. The first press in a new
     * window only records the time, a second press shows the toast, and a further press within
     * 2000 ms of that shows the exit prompt.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = true;
        if (keyCode == KeyEvent.KEYCODE_BACK && !backfinish) {
            if (System.currentTimeMillis() - lastbacktime > 2000) {
                lastbacktime = System.currentTimeMillis();
                exitmode = false;
            } else {
                if (exitmode) {
                    exitmode = false;
                    if (helper != null)
                        helper.ShowExit();
                } else {
                    CustomToAst.ShowToast(ctx, "再次点击返回键退出");
                    exitmode = true;
                    lastbacktime = System.currentTimeMillis();
                }
            }
        } else {
            // Keys other than back, and any back press while backfinish is true, go to the default
            // handling.
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }

    /**
     * 关闭页面最后处理
     */
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * 继续该页面进行处理
     */
    @Override
    public void onResume() {
        super.onResume();
        try {
            // When the application flag is set, the first tab reloads page 1 as a pull-down, so
            // the new result replaces its list; any exception here is caught and ignored.
            if (((CustumApplication) ctx.getApplicationContext()).isShuBiQuanReload()) {
                TabBookListItem favoriteTemp = tabs.get(0);
                if (favoriteTemp != null) {
                    favoriteTemp.setPageIndex(1);
                    favoriteTemp.setIsPullDownRefresh(true);
                    LoadTabData(favoriteTemp);
                }
            }
        } catch (Exception ex) {
        }
        MobclickAgent.onResume(this);
        LeDuUtil.ReportActivityLog(ctx, "quanlist", "");
    }

    /**
     * 第一次进入界面处理事件数据
     *
     * @param hasFocus
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Runs only on the first gain of focus; checking the first radio runs the tab listener,
        // which starts the first load.
        if (hasFocus && isload) {
            isload = false;
            if (booktablist_rg.getChildCount() > 0) {
                try {
                    RadioButton btn = (RadioButton) booktablist_rg.getChildAt(0);
                    btn.setChecked(true);
                } catch (Exception ex) {

                }
            }
        }
        super.onWindowFocusChanged(hasFocus);
    }
}
