/*
 * Queues file downloads with the system DownloadManager for clients bound to the service. A caller
 * hands a DownInfo to DownBinder.AddDownTask, and GetFileNameToDown works out the real file name
 * on an AsyncTask. The result is then posted to the callback Handler, which calls
 * AddDownTaskToService. That method enqueues the request into the app's down/ folder, stores the
 * task id, status and extension on the DownInfo, and saves it. On first use it also starts a
 * folder watcher and registers a download-complete receiver, both kept for the service's lifetime.
 * The name must be resolved before enqueuing because both the destination file and the title are
 * built from it.
 */
package com.dorvotra.service;

import android.annotation.TargetApi;
import android.app.DownloadManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.Build;
import android.os.FileObserver;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.dorvotra.entity.DownInfo;
import com.dorvotra.receiver.DownloadReceiver;
import com.dorvotra.utility.CustomToAst;
import com.dorvotra.utility.LeDuUtil;

import java.io.File;

public class DownService extends Service {
    private Context ctx;

    @Override
    public void onCreate() {
        super.onCreate();
        ctx = this;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new DownBinder();
    }

    /**
     * Returned by every onBind. Its one method only starts the name lookup, so the download is
     * enqueued later and asynchronously.
     */
    public class DownBinder extends Binder {
        public void AddDownTask(DownInfo dii) {
            GetFileNameToDown(dii);
        }
    }

    /**
     * Held in a field so the watcher stays reachable; a FileObserver stops delivering events once
     * it is garbage collected.
     */
    private DownloadFileChangeObserver fileobserver = null;
    private DownloadReceiver downloadReceiver = null;

    /**
     * 添加下载任务至下载管理器
     */
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    public void AddDownTaskToService(DownInfo di) {
        try {
            DownloadManager dm = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
            // The folder is created first because the destination URI names a file inside it;
            // mkdirs just returns false if the folder already exists.
            String folderpath = LeDuUtil.GetAppFold(ctx) + "down/";
            new File(folderpath).mkdirs();
            Uri uri = Uri.parse(di.getFileurl());
            Uri uri2 = Uri.parse(LeDuUtil.GetAppFold(ctx) + "down/");
            DownloadManager.Request req = new DownloadManager.Request(uri);
            req.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
            // The destination is down/<name>, so two tasks that resolve to the same name target
            // the same file.
            req.setDestinationUri(Uri.fromFile(new File(folderpath, di.getName())));
            req.setTitle("正在下载" + di.getName());
            // Started before the first enqueue so that file events from that download are already
            // seen.
            if (fileobserver == null) {
                fileobserver = new DownloadFileChangeObserver(LeDuUtil.GetAppFold(ctx) + "down/");
                fileobserver.startWatching();
            }
            // enqueue returns the DownloadManager id, which is stored as a string so the record
            // can be matched to the system task later.
            long did = dm.enqueue(req);
            di.setDowntaskid(String.valueOf(did));
            di.setStatus(10000401);
            di.setFiletype(LeDuUtil.getFileExtFromName(di.getName()));
            di.UpdateElement(ctx);
            IntentFilter filter = new IntentFilter();
            filter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
            // One completion receiver per service instance, registered with the first task, as the
            // observer above.
            if (downloadReceiver == null) {
                downloadReceiver = new DownloadReceiver();
                registerReceiver(downloadReceiver, filter);
            }
            if (!di.getQuietmode()) {
                CustomToAst.ShowToast(ctx, "开始下载" + di.getName());
            }
        } catch (Exception ex) {
            // Any exception while building or enqueuing the request marks the record with the
            // failure status and persists it; a toast appears unless quiet mode is on.
            ex.printStackTrace();
            di.setStatus(10000403);
            di.UpdateElement(ctx);
            if (!di.getQuietmode()) {
                CustomToAst.ShowToast(ctx, "下载失败");
            }
        }
    }

    /**
     * 获取要下载文件的名称及后缀
     */
    public void GetFileNameToDown(final DownInfo dii) {
        // The name is resolved off the main thread; the passed DownInfo is changed in place and
        // the same object is returned.
        AsyncTask<Object, Object, DownInfo> task = new AsyncTask<Object, Object, DownInfo>() {
            @Override
            protected DownInfo doInBackground(Object... params) {
                String downname = LeDuUtil
                        .getReallyDownloadFileName(dii.getFileurl());
                dii.setName(downname);
                return dii;
            }

            @Override
            protected void onPostExecute(DownInfo result) {
                // The result goes through the Handler instead of calling AddDownTaskToService
                // directly, so the enqueue runs as a later message on the handler's thread.
                Message msg = new Message();
                msg.what = 10000453;
                msg.obj = result;
                callback.sendMessage(msg);
            }
        };
        task.execute();
    }

    public Handler callback = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only code 10000453 is acted on; other codes and a null payload are ignored.
            switch (msg.what) {
                case 10000453:
                    DownInfo result = (DownInfo) msg.obj;
                    if (result != null) {
                        AddDownTaskToService(result);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    private class DownloadFileChangeObserver extends FileObserver {
        public DownloadFileChangeObserver(String file) {
            super(file);
        }

        @Override
        public void onEvent(int event, String path) {
            // Every event type on any path in the folder sends the same broadcast with no extras,
            // so receivers must re-read the download state themselves.
            Intent intentIn = new Intent("android.intent.action.down_downstatusupdate");
            ctx.sendBroadcast(intentIn);
        }
    }
}
