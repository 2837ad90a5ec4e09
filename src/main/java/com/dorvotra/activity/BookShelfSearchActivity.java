/*
 * Shows hot search keywords and hot books, and returns a book the user picks to the activity that
 * started it. The data is loaded once, when the window first gains focus. A background task reads
 * it from a local cache, or from the book service on a cache miss, and posts it as message
 * 10000019 to the callback handler on the main thread, which fills the book list and keyword grid.
 * Tapping a hot keyword or the search button opens BookShelfSearchResultActivity with request code
 * 10000021. A book picked there, or one arriving at the handler as message 10000015, is returned
 * with result code 10000023; back returns 10000022.
 */
package com.dorvotra.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.melroro.R;
import com.dorvotra.adapter.BookShelfSearchHotKeywordAdapter;
import com.dorvotra.adapter.CommonBookListAdapter;
import com.dorvotra.base.CustumApplication;
import com.dorvotra.cache.IndexDataCache;
import com.dorvotra.entity.BookInfo;
import com.dorvotra.entity.SearchKeyWords;
import com.dorvotra.interfaces.IActivityInterface;
import com.dorvotra.popup.LoadingPopUp;
import com.dorvotra.utility.CustomToAst;
import com.dorvotra.utility.LeDuUtil;
import com.dorvotra.webservice.BookDataService;
import com.dorvotra.widget.noscroll.NoScrollGridView;
import com.umeng.analytics.MobclickAgent;

public class BookShelfSearchActivity extends Activity  implements IActivityInterface {


    private View rootview;
    private EditText searchedit;
    private LinearLayout searchfirstfocus;
    private ListView booklist;
    private NoScrollGridView searchhotword;
    private RelativeLayout btn_back;
    private RelativeLayout btn_search;
    private RelativeLayout btn_del;
    /**
     * Guards the first-focus load so InitData runs only once per activity instance, even though
     * window focus is gained again after returning from the result screen.
     */
    private Boolean isload = true;
    private Context ctx;
    private CommonBookListAdapter adapter;
    private BookShelfSearchHotKeywordAdapter hotkeyadapter;

    /**
     * Created as a field of the activity, so it is bound to the main thread's looper and its
     * handling of UI work is done there. Message codes other than the two below are ignored.
     */
    private Handler callback = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 10000015:
                    BookInfo book = (BookInfo)msg.obj;
                    SelectSearchBook(book);
                    break;
                case 10000019:
                    SearchKeyWords keys = (SearchKeyWords)msg.obj;
                    DisplayData(keys);
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        ctx = this;
        ((CustumApplication) getApplication()).addActivity(this);
        InitUI();
        InitListener();
    }

    /**
     * A null argument means loading failed, so the popup is hidden and an error toast is shown.
     * Otherwise the top keyword is put into the edit box and the book list and keyword grid are
     * filled.
     */
    private void DisplayData(SearchKeyWords keys){
        if (keys == null){
            LoadingPopUp.HidePopup();
            CustomToAst.ShowToast(ctx,"获取数据失败，请稍后再试");
        }else{
            try {
                searchedit.setText(keys.getTopKeyWord());
                // Each adapter is created and attached on the first successful load; later loads
                // reuse it and only swap its data and notify it.
                if (adapter == null) {
                    adapter = new CommonBookListAdapter(ctx, callback);
                    adapter.SetBookList(keys.getHotbooks());
                    booklist.setAdapter(adapter);
                } else {
                    adapter.SetBookList(keys.getHotbooks());
                    adapter.notifyDataSetChanged();
                }

                if (hotkeyadapter == null){
                    hotkeyadapter = new BookShelfSearchHotKeywordAdapter(ctx,callback);
                    hotkeyadapter.SetKeywords(keys.getKeyList());
                    searchhotword.setAdapter(hotkeyadapter);
                }else{
                    hotkeyadapter.SetKeywords(keys.getKeyList());
                    hotkeyadapter.notifyDataSetChanged();
                }
                // The loading popup is hidden here only after both adapters have been filled.
                LoadingPopUp.HidePopup();
            }catch (Exception ex){
            }
        }
    }


    /**
     * The keyword is passed through as typed, including an empty string. The request code must
     * match the one checked in onActivityResult for a picked book to be forwarded.
     */
    private void SearchKeyword(final String keyword){
        Intent intent = new Intent( ctx,BookShelfSearchResultActivity.class);
        intent.putExtra("keyword",keyword);
        startActivityForResult(intent, 10000021);
    }

    @Override
    protected void onActivityResult(int requestCode,int resultCode, Intent data) {
        switch(requestCode){
            case 10000021:
                switch (resultCode){
                    case 10000023:
                        BookInfo book = (BookInfo)data.getSerializableExtra("book");
                        Intent intent = new Intent();
                        intent.putExtra("book",book);
                        setResult(10000023,intent);
                        finish();
                        break;
                }
                break;
        }
    }

    @Override
    public void InitUI() {
        rootview = this.getWindow().getDecorView();
        searchedit = (EditText)findViewById(R.id.searchedit);
        booklist = (ListView)findViewById(R.id.booklist);
        searchhotword = (NoScrollGridView)findViewById(R.id.searchhotword);
        // This id is read from a different R class than the other views.
        btn_back = (RelativeLayout) findViewById(com.dorvotra.xuanhuan.R.id.btn_back);
        btn_search = (RelativeLayout) findViewById(R.id.btn_search);
        btn_del = (RelativeLayout) findViewById(R.id.btn_del);
        searchfirstfocus = (LinearLayout) findViewById(R.id.search_firstfocus);
    }

    @Override
    public void InitData() {
        LoadingPopUp loadingPopUp = new LoadingPopUp(ctx);
        loadingPopUp.ShowPopupFromCenter(ctx);
        new AsyncTask<Object, Object, SearchKeyWords>() {
            @Override
            protected SearchKeyWords doInBackground(Object... nones) {
                IndexDataCache cache = new IndexDataCache(ctx,"search");
                // The cache is read under the fixed "search" key with an empty first argument and
                // the NoCare get type.
                SearchKeyWords obj = (SearchKeyWords) cache.GetCacheData("", "search", LeDuUtil.CacheGetTypeEnum.NoCare);
                // On a cache miss the service is called, and only a non-null result is written
                // back, so a failed fetch is retried on the next load instead of being cached.
                if (obj == null) {
                    obj = BookDataService.getHotSearch(ctx);
                    if (obj != null) {
                        cache.CacheIndexData("", "search", obj, true);
                    }
                }
                return obj;
            }

            // Runs on the main thread and forwards the result, which may be null, to the handler
            // as message 10000019.
            protected void onPostExecute(SearchKeyWords obj) {
                super.onPostExecute(obj);
                Message msg = new Message();
                msg.what = 10000019;
                msg.obj =  obj;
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
                // The delete button appears when the edit box gains focus and is not hidden when
                // it loses focus.
                if (b) {
                    btn_del.setVisibility(View.VISIBLE);
                }
            }
        });
        btn_del.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                // The delete button reacts to gaining focus rather than to a click. It clears the
                // text, hides itself and hands focus back to the edit box.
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
                // Back ends the screen with result 10000022 and no data.
                setResult(10000022);
                finish();
            }
        });
        searchhotword.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The grid adapter's items are read as keyword strings and searched immediately.
                String keyword = (String)hotkeyadapter.getItem(position);
                SearchKeyword(keyword);
            }
        });
        btn_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchKeyword(searchedit.getText().toString());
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
     * Ends the screen with result 10000023 and the chosen book under the "book" extra.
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
        // Paired with the onResume call below so the analytics library can time this screen.
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // Logs a "search" page visit with an empty detail on every resume.
        LeDuUtil.ReportActivityLog(ctx,"search","");
    }
}
