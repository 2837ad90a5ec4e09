/*
 * Runs a keyword search against the book service and shows the results page by page in a list
 * inside a pull-to-refresh scroll view. The keyword comes from the "keyword" intent extra and can
 * be changed in the search box. InitData fetches the page at pageindex with 10 books per page on a
 * background task. Pull-down reloads page 1, and pull-up fetches the next page and appends it. The
 * listeners set the refresh-mode flags, which onPostExecute and the callback handler read to
 * decide how to merge results and which refresh animation to complete. A chosen book is returned
 * with result 10000023; back returns 10000022.
 */
package com.dorvotra.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.melroro.R;
import com.dorvotra.adapter.CommonBookListAdapter;
import com.dorvotra.base.CustumApplication;
import com.dorvotra.entity.BookInfo;
import com.dorvotra.entity.SearchResult;
import com.dorvotra.interfaces.IActivityInterface;
import com.dorvotra.popup.LoadingPopUp;
import com.dorvotra.utility.CustomToAst;
import com.dorvotra.utility.LeDuUtil;
import com.dorvotra.webservice.BookDataService;
import com.dorvotra.widget.pullrefresh.PullToRefreshBase;
import com.dorvotra.widget.pullrefresh.PullToRefreshScrollView;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class BookShelfSearchResultActivity extends Activity   implements IActivityInterface {
    private View rootview;
    private EditText searchedit;
    private ListView booklist;
    private RelativeLayout btn_back;
    private RelativeLayout btn_search;
    private RelativeLayout btn_del;
    private Boolean isload = true;
    private Context ctx ;
    private CommonBookListAdapter adapter;
    /**
     * Replaced in onCreate by the intent extra, which is null when the extra is absent. It is
     * later replaced by the search box text on each search button press.
     */
    private String  searchkeyword = "";
    /**
     * One-based page number. It is reset to 1 by a search or pull-down, advanced by pull-up, and
     * rolled back by InitData when a pull-up load fails.
     */
    private Integer    pageindex = 1;
    private Integer     pagesize = 10;
    /**
     * True while a pull-up load is in flight; the handler clears it once the result arrives.
     */
    private Boolean ispullrefreshmode= false;
    /**
     * True while a pull-down reload is in flight; the handler clears it and ends the pull-down
     * animation.
     */
    private Boolean ispulldownrefreshmode = false;

    private PullToRefreshScrollView scrollView;
    private LinearLayout scrollviewcontent;
    private LinearLayout search_firstfocus;
    private ScrollView mScrollView;
    /**
     * Obtained in onCreate before InitUI, which inflates the scroll content with it.
     */
    private LayoutInflater inflater;


    /**
     * The refresh-mode flags are reset and their animations are completed here, before the data is
     * shown. Pull-up loading is re-enabled on every result except a pull-up one, whose state
     * InitData has already set.
     */
    private Handler callback = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 10000015:
                    BookInfo obj = (BookInfo)msg.obj;
                    SelectSearchBook(obj);
                    break;
                case 10000019:
                    if (!ispullrefreshmode) {
                        scrollView.setPullLoadEnabled(true);
                    }
                    if (ispullrefreshmode) {
                        ispullrefreshmode = false;
                        scrollView.onPullUpRefreshComplete();
                    }
                    if (ispulldownrefreshmode) {
                        ispulldownrefreshmode = false;
                        scrollView.onPullDownRefreshComplete();
                    }
                    // In pull-up mode this result's list already holds the earlier pages as well
                    // as the new one.
                    SearchResult bookShelfObj = (SearchResult)msg.obj;
                    DisplayData(bookShelfObj);
                    break;
            }
        }
    };

    /**
     * Replaces the adapter's whole list with the result's list. After a pull-up this is the
     * accumulated list, and after a search or pull-down it is just page 1. The last-update time is
     * stamped only on success.
     */
    private void DisplayData(SearchResult result){
        if (result == null){
            LoadingPopUp.HidePopup();
            CustomToAst.ShowToast(ctx,"搜索数据获取错误，请稍后再试");
        }else {
            // Writes back the keyword that was actually searched, so the box matches the results
            // shown.
            searchedit.setText(searchkeyword);
            if (adapter == null) {
                adapter = new CommonBookListAdapter(ctx, callback);
                adapter.SetBookList(result.getResultList());
                booklist.setAdapter(adapter);
            } else {
                adapter.SetBookList(result.getResultList());
                adapter.notifyDataSetChanged();
            }

            scrollView.setLastUpdateTime();
            LoadingPopUp.HidePopup();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_searchresult);
        ctx = this;
        ((CustumApplication) getApplication()).addActivity(this);
        if (getIntent() != null) {
            searchkeyword = getIntent().getStringExtra("keyword");
        }
        // The inflater must be set before InitUI runs.
        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        InitUI();
        InitListener();
    }

    @Override
    public void InitUI() {
        rootview = this.getWindow().getDecorView();
        searchedit = (EditText)findViewById(R.id.searchedit);
        btn_back = (RelativeLayout) findViewById(com.dorvotra.xuanhuan.R.id.btn_back);
        btn_search = (RelativeLayout) findViewById(R.id.btn_search);
        btn_del = (RelativeLayout) findViewById(R.id.btn_del);
        scrollView = (PullToRefreshScrollView) findViewById(R.id.scrollview);
        mScrollView = scrollView.getRefreshableView();
        // The results layout is inflated separately and added into the inner ScrollView, so the
        // book list is looked up in that inflated content rather than in the activity layout.
        scrollviewcontent = (LinearLayout)inflater.inflate(R.layout.scrollview_searchresult, null);
        mScrollView.addView(scrollviewcontent);
        // Pull-up loading starts enabled and is switched off only after an empty pull-up page.
        scrollView.setPullLoadEnabled(true);
        booklist = (ListView)scrollviewcontent.findViewById(R.id.booklist);
        search_firstfocus = (LinearLayout)findViewById(R.id.search_firstfocus);
    }

    @Override
    public void InitData() {
        // The soft keyboard is hidden before each load. Any exception here is ignored so that
        // loading still goes ahead.
        try {
            InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
        }catch (Exception ex){
        }
        LoadingPopUp loadingPopUp = new LoadingPopUp(ctx);
        loadingPopUp.ShowPopupFromCenter(ctx);
        new AsyncTask<Object, Object, SearchResult>() {
            @Override
            protected SearchResult doInBackground(Object... nones) {
                // Reads searchkeyword, pageindex and pagesize when the task runs, so it uses
                // whatever the triggering listener has just set.
                return BookDataService.getSearch(ctx, searchkeyword, pageindex, pagesize);
            }

            protected void onPostExecute(SearchResult obj) {
                super.onPostExecute(obj);
                Message msg = new Message();
                msg.what = 10000019;
                // In pull-up mode the new page is appended to the adapter's current list. For
                // example, 10 shown plus 10 fetched gives 20. An empty page turns off further
                // pull-up loading; a failed one is asked for again by the next pull-up.
                if (ispullrefreshmode) {
                    if (obj == null) {
                        pageindex -= 1;
                    } else if (obj.getResultList() == null || obj.getResultList().size() == 0) {
                        scrollView.setPullLoadEnabled(false);
                    }
                    // If no adapter exists yet, nothing is appended and the result is shown as it
                    // came back.
                    List<BookInfo> currlist = adapter == null ? null : adapter.GetBookList();
                    if((currlist != null ) && (obj != null) &&( obj.getResultList() != null)){
                        currlist.addAll(obj.getResultList());
                        obj.setResultList(currlist);
                    }
                }else {
                    // Any load other than pull-up re-enables pull-up loading, so paging works
                    // again after a new search or pull-down.
                    scrollView.setPullLoadEnabled(true);
                }
                // A null result travels on to DisplayData, which shows the error toast.
                msg.obj = obj;
                callback.sendMessage(msg);
            }
        }.execute();
    }

    @Override
    public void InitListener() {
        /**
         * the method is for display the delete button
         *
         * */
        searchedit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {
                    btn_del.setVisibility(View.VISIBLE);
                }
            }
        });
        btn_del.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                // Same as the search screen: gaining focus clears the text, hides the button and
                // returns focus to the edit box.
                if (b) {
                    searchedit.setText("");
                    btn_del.setVisibility(View.GONE);
                    searchedit.requestFocus();
                }
            }
        });
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back returns 10000022, which the search screen ignores, so the user lands back
                // on it.
                setResult(10000022);
                finish();
            }
        });

        btn_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new search starts again from the first page.
                pageindex = 1;
                // Neither refresh flag is set, so the handler treats this as a fresh load and the
                // result replaces the list.
                searchkeyword = searchedit.getText().toString();
                InitData();
            }
        });

        scrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Resetting to page 1 makes the result replace the list instead of being appended
                // to it.
                pageindex = 1;
                ispulldownrefreshmode = true;
                InitData();
            }
            @Override
            public void onPullUpToRefresh( PullToRefreshBase<ScrollView> refreshView) {
                // The page number is advanced before the request and is rolled back in InitData
                // if it fails. For example, a failed load of page 3 leaves pageindex at 2.
                pageindex += 1;
                ispullrefreshmode = true;
                InitData();
            }
        });
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            if (isload) {
                isload = false;
                InitData();
            }
        }
    }

    /**
     * Returned to BookShelfSearchActivity, which passes the book on to its own caller under the
     * same key and result code.
     */
    private void SelectSearchBook(BookInfo book){
        Intent intent = new Intent();
        intent.putExtra("book",book);
        setResult(10000023,intent);
        finish();
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // Logs a "searchresult" page visit with the current keyword on every resume.
        LeDuUtil.ReportActivityLog(ctx, "searchresult", searchkeyword);
    }
}
