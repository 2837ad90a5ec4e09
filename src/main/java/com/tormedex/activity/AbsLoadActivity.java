/*
 * Base activity that pairs a loading dialog with a bound PerpareDataService. onCreate builds the
 * dialog and binds the service. Once the service connects, mService is set and subclasses get the
 * onFinishService hook; onDestroy unbinds it. Subclasses record the chapter they are loading with
 * toLoadChapter and show the dialog while it loads. If the user cancels the dialog, the pending
 * load list for that chapter is cleared in the service, and intoReader hands a loaded chapter's
 * book to the SDK listener store.
 */
package com.tormedex.activity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.widget.Toast;

import cn.tormedex.sdk.AkBookStore;
import cn.tormedex.sdk.UtilAk;

import com.tormedex.AbsSkinActivity;
import com.tormedex.bean.BookInfo;
import com.tormedex.bean.CatelogInfo;
import com.tormedex.dialog.LoadingDialog;
import com.tormedex.service.PerpareDataBinder;
import com.tormedex.service.PerpareDataService;
import com.tormedex.util.BookUtil;
import com.melroro.R;

import java.util.ArrayList;

/**
 * 带等待对话框的加载基类
 */
public abstract class AbsLoadActivity extends AbsSkinActivity {
    /**
     * Kept so that onDestroy can unbind the same connection that onCreate bound.
     */
    private ServiceConnection mConnection;

    public LoadingDialog dialogLoading;
    /**
     * Null until onServiceConnected runs, and null again after the service disconnects, so any use
     * must check it first.
     */
    public PerpareDataService mService;
    public CatelogInfo toLoadChapter;

    public void ToastMsg(String msg) {
        if (!TextUtils.isEmpty(msg)) {
            Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Posted to the UI thread so worker threads can call it; dialogLoading only exists once
     * onCreate has run.
     */
    public void dissMissDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dialogLoading.dismiss();
            }
        });
    }

    public void doDissMissDialog() {
        // 服务未连接时没有可清理的数据
        if (toLoadChapter != null && mService != null) {
            // The service keeps pending load lists keyed by chapter key, and clearing the one for
            // toLoadChapter drops its queued work. A missing or empty list is left alone.
            ArrayList list = (ArrayList) mService.getLoadListMap().get(toLoadChapter.getKey());
            if (list != null && list.size() > 0) {
                list.clear();
            }
        }
    }

    public Activity getActivity() {
        return this;
    }

    public void intoReader(CatelogInfo info) {
        try {
            // A null chapter, a missing local book record or any exception all end in the same
            // load-failure toast.
            if (info == null) {
                ToastMsg(getResources().getString(R.string.preload_load_fail));
            } else {
                BookInfo bookInfo = BookUtil.getBookInfo(getApplicationContext(), info.bookid);
                if (bookInfo == null) {
                    ToastMsg(getResources().getString(R.string.preload_load_fail));
                } else {
                    // isAddBook is changed before saveBookInfo, while currentCatelogId is set
                    // after it, just before the book is converted and passed to the listener
                    // store.
                    bookInfo.isAddBook = 2;
                    BookUtil.saveBookInfo(this, bookInfo);
                    bookInfo.currentCatelogId = info.catelogid;
                    AkBookStore.getListenerStore().onSetBook(3, UtilAk.bookinfoToAk(bookInfo));
                }
            }
        } catch (Exception e) {
            ToastMsg(getResources().getString(R.string.preload_load_fail));
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dialogLoading = new LoadingDialog(this);
        dialogLoading.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
                AbsLoadActivity.this.doDissMissDialog();
            }
        });
        mConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName className, IBinder binder) {
                mService = ((PerpareDataBinder) binder).getService();
                // Runs after mService is assigned, so overrides can use the service right away.
                onFinishService();
            }

            @Override
            public void onServiceDisconnected(ComponentName className) {
                mService = null;
            }
        };
        bindService(new Intent(this, PerpareDataService.class), mConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mConnection != null) {
            unbindService(mConnection);
        }
    }

    /**
     * Empty hook for subclasses, called each time the service connects.
     */
    public void onFinishService() {}

    public void showDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dialogLoading.show();
            }
        });
    }

    public void showDialogLight() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dialogLoading.showLightBackground();
            }
        });
    }

    public void toLoadChapter(CatelogInfo info) {
        this.toLoadChapter = info;
    }
}
