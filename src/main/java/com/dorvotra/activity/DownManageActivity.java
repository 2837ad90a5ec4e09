/*
 * Shows the app's download records in a list, loads them from storage on a background task, and
 * refreshes their state from the system DownloadManager whenever a custom status broadcast
 * arrives. onCreate wires the views, the click listeners, a DownloadManagerPro wrapper and the
 * receiver, while InitUI posts InitData so the first load runs after onCreate returns. List
 * changes go through the callback Handler, which is also handed to the adapter: message 10000450
 * installs or refreshes the adapter, and 10000455 and 10000454 carry a DownInfo to delete or open.
 * The Handler, the receiver and onDestroy all work on the adapter's list, and onDestroy writes
 * every record back with UpdateElement.
 */
package com.dorvotra.activity;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.melroro.R;
import com.dorvotra.adapter.DownAdapter;
import com.dorvotra.base.CustumApplication;
import com.dorvotra.entity.DownInfo;
import com.dorvotra.interfaces.IActivityInterface;
import com.dorvotra.utility.CustomToAst;
import com.dorvotra.utility.LeDuUtil;
import com.dorvotra.utility.MyLog;
import com.dorvotra.utility.download.DownloadManagerPro;
import com.dorvotra.utility.file.FileUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.List;

public class DownManageActivity extends Activity implements IActivityInterface {

    private RelativeLayout header;
    private LinearLayout nodown;
    private ScrollView downlist;
    private RelativeLayout action;
    private Context ctx = null;
    private DownAdapter downadapter = null;
    private ListView listview = null;
    private RelativeLayout clearall;
    private RelativeLayout clearlog;
    /**
     * Created in onCreate before the receiver is registered, so the receiver's polling normally
     * finds it set.
     */
    private DownloadManagerPro downtool = null;
    /**
     * Time of the last throttled progress refresh. It starts at construction, so a progress
     * broadcast less than two seconds after the screen opens is ignored.
     */
    private long lastupdatetime = System.currentTimeMillis();

    /**
     * Built on the thread that constructs the activity, so every case runs on the UI thread and
     * may touch views and the adapter directly.
     */
    private Handler callback = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // download list loaded
                case 10000450:
                    List<DownInfo> datalist = (List<DownInfo>) msg.obj;
                    // The adapter and both list listeners are created only on the first load.
                    // Later loads, such as the reload after a clear button, only swap in the new
                    // data and notify.
                    if (downadapter == null) {
                        downadapter = new DownAdapter(ctx, callback);
                        downadapter.SetDataList(datalist);
                        listview.setAdapter(downadapter);
                        listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                            @Override
                            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                                DownInfo item = (DownInfo) downadapter.getItem(position);
                                // A long press is allowed only for status 10000404 (set when
                                // DownloadManager reports success) or 10000403 (set on
                                // STATUS_FAILED). It reveals the row's action area and relabels
                                // its button; any other status gets a toast. Returning true
                                // consumes the long press, so the item click listener does not
                                // also fire.
                                if (item != null && (item.getStatus() == 10000404 || item.getStatus() == 10000403)) {
                                    // The row's tag must be the adapter's ViewHolder or this cast
                                    // fails.
                                    DownAdapter.ViewHolder holder = (DownAdapter.ViewHolder) view.getTag();
                                    if (holder.fileaction.getVisibility() == View.INVISIBLE) {
                                        holder.fileaction.setVisibility(View.VISIBLE);
                                    }
                                    holder.fileactionbtn.setText("\u5220\u9664");
                                } else {
                                    CustomToAst.ShowToast(ctx, "\u4e0b\u8f7d\u9879\u7684\u72b6\u6001\u4e0b\u65e0\u6cd5\u5220\u9664");
                                }
                                return true;
                            }
                        });
                        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                DownInfo item = (DownInfo) downadapter.getItem(position);
                                // A click acts only on completed items, toggling the action area
                                // and giving the button a different label from the one a long
                                // press sets. Hiding the area leaves that label unchanged.
                                if (item != null && item.getStatus() == 10000404) {
                                    DownAdapter.ViewHolder holder = (DownAdapter.ViewHolder) view.getTag();
                                    if (holder.fileaction.getVisibility() == View.INVISIBLE) {
                                        holder.fileaction.setVisibility(View.VISIBLE);
                                        holder.fileactionbtn.setText("\u6253\u5f00");
                                    } else {
                                        holder.fileaction.setVisibility(View.INVISIBLE);
                                    }
                                }

                            }
                        });
                    } else {
                        downadapter.SetDataList(datalist);
                        downadapter.notifyDataSetChanged();
                    }
                    break;
                case 10000455:
                    DeleteFile(msg);
                    break;
                case 10000454:
                    OpenFile(msg);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Finds the first adapter item whose guid matches, ignoring case, and deletes its stored
     * record and local file. It then removes the item and switches between the empty view and the
     * list. If no guid matches, the list is left as it was, but visibility is still recomputed.
     */
    private void DeleteFile(Message msg) {
        DownInfo dfile = (DownInfo) msg.obj;
        if (dfile != null) {
            List<DownInfo> datalist = downadapter.GetDataList();
            for (int i = 0; i < datalist.size(); i++) {
                if (datalist.get(i).getGuid().equalsIgnoreCase(dfile.getGuid())) {
                    // Failures while deleting are swallowed, so the row is still removed from the
                    // list even if the record or file survives.
                    try {
                        dfile.DeleteElement(ctx);
                        File file = new File(dfile.getLocalpath());
                        if (file != null && file.exists()) {
                            file.delete();
                        }
                    } catch (Exception ex) {
                    }
                    datalist.remove(i);
                    // Stops after the first match, so only one item is removed per message.
                    break;
                }
            }
            // Example: deleting the only remaining row makes the size 0, so the placeholder is
            // shown and the list and action bar are hidden.
            if (datalist.size() == 0) {
                nodown.setVisibility(View.VISIBLE);
                downlist.setVisibility(View.GONE);
                action.setVisibility(View.GONE);
            } else {
                nodown.setVisibility(View.GONE);
                downlist.setVisibility(View.VISIBLE);
                action.setVisibility(View.VISIBLE);
            }
            downadapter.SetDataList(datalist);
            downadapter.notifyDataSetChanged();
        }
    }

    /**
     * Opens the downloaded file with an ACTION_VIEW intent, using a file Uri and the MIME type
     * FileUtils derives from the path. A missing file gives a toast and returns. Any exception
     * from startActivity, such as no app handling the type, is swallowed without feedback.
     */
    private void OpenFile(Message msg) {
        DownInfo dfile = (DownInfo) msg.obj;
        if (dfile != null) {
            File file = new File(dfile.getLocalpath());
            if (file == null || !file.exists()) {
                CustomToAst.ShowToast(ctx, "\u4e0b\u8f7d\u7684\u6587\u4ef6\u635f\u574f\u6216\u8005\u5df2\u7ecf\u88ab\u5220\u9664\uff0c\u8bf7\u786e\u8ba4\u540e\u518d\u8bd5");
                return;
            }
            try {
                Intent intent = new Intent();
                // NEW_TASK lets the viewer start in its own task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setAction(android.content.Intent.ACTION_VIEW);
                String type = FileUtils.getMIMEType(file.getPath());
                Uri uri = Uri.fromFile(file);
                intent.setDataAndType(uri, type);
                startActivity(intent);
            }catch(Exception ex){
            }
        }
    }

    /**
     * Handles only the custom status action, and only once the adapter exists, so broadcasts that
     * arrive before the first load are dropped.
     */
    private BroadcastReceiver downloadreceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                if (intent.getAction().equalsIgnoreCase("android.intent.action.down_downstatusupdate") && downadapter != null) {
                    // A completion broadcast carries the DownloadManager task id as a string in
                    // "data". Every item with that id is marked 10000404 and given its local path
                    // right away, without throttling. A non-numeric id makes parseLong throw, and
                    // the outer catch drops the update.
                    if (intent.hasExtra("data") && intent.hasExtra("status") && intent.getIntExtra("status", 10000400) == 10000404) {
                        String filetaskid = intent.getStringExtra("data");
                        List<DownInfo> dlist = downadapter.GetDataList();
                        for (int i = 0; i < dlist.size(); i++) {
                            if (dlist.get(i).getDowntaskid().equalsIgnoreCase(filetaskid)) {
                                dlist.get(i).setStatus(10000404);
                                dlist.get(i).setLocalpath(downtool.getFileName(Long.parseLong(filetaskid)));
                            }
                        }
                        downadapter.SetDataList(dlist);
                        downadapter.notifyDataSetChanged();
                    } else {
                        // refresh progress at most every two seconds
                        Long curtime = System.currentTimeMillis();
                        // Other broadcasts are throttled by whole seconds. With lastupdatetime
                        // 10000, curtime 11999 gives 1999/1000 = 1, which is skipped; curtime
                        // 12000 gives 2, which refreshes. The timestamp advances only when a
                        // refresh runs.
                        if ((curtime - lastupdatetime) / 1000 >= 2) {
                            List<DownInfo> dlist = downadapter.GetDataList();
                            for (int i = 0; i < dlist.size(); i++) {
                                // Task id "0" means the list entry has no DownloadManager id yet.
                                // The stored record is reloaded by guid, and its status, id, name
                                // and type are copied once it holds a real id.
                                if (dlist.get(i).getDowntaskid().equalsIgnoreCase("0")) {
                                    DownInfo info = DownInfo.getDownInfoByGUID(ctx, dlist.get(i).getGuid());
                                    if (info != null && !info.getDowntaskid().equalsIgnoreCase("0")) {
                                        dlist.get(i).setStatus(info.getStatus());
                                        dlist.get(i).setDowntaskid(info.getDowntaskid());
                                        dlist.get(i).setName(info.getName());
                                        dlist.get(i).setFiletype(info.getFiletype());
                                    }
                                }
                                // Items with status 10000404, 10000402 or 10000403 are not polled,
                                // so later polls never change completed or failed rows.
                                if (dlist.get(i).getStatus() == 10000404 || dlist.get(i).getStatus() == 10000402 || dlist.get(i).getStatus() == 10000403) {
                                    continue;
                                }
                                if (downtool != null) {
                                    // Maps DownloadManager status to the app's codes: paused
                                    // 10000405, failed 10000403, pending 10000400, running
                                    // 10000401 with byte counts, and successful 10000404 with file
                                    // details. Any other status leaves the item unchanged.
                                    switch (Integer.valueOf(downtool.getStatusById(Long.parseLong(dlist.get(i).getDowntaskid())))) {
                                        case DownloadManager.STATUS_PAUSED:
                                            dlist.get(i).setStatus(10000405);
                                            break;
                                        case DownloadManager.STATUS_FAILED:
                                            dlist.get(i).setStatus(10000403);
                                            break;
                                        case DownloadManager.STATUS_PENDING:
                                            dlist.get(i).setStatus(10000400);
                                            break;
                                        case DownloadManager.STATUS_RUNNING:
                                            dlist.get(i).setStatus(10000401);
                                            int[] sizearr = downtool.getDownloadBytes(Long.parseLong(dlist.get(i).getDowntaskid()));
                                            // Element 0 becomes the download size and element 1
                                            // the file size. Only positive values overwrite, so a
                                            // zero or negative count keeps the previous number.
                                            if (sizearr.length == 2) {
                                                if (sizearr[0] > 0) {
                                                    dlist.get(i).setDownloadsize(sizearr[0]);
                                                }
                                                if (sizearr[1] > 0) {
                                                    dlist.get(i).setFilesize(String.valueOf(sizearr[1]));
                                                }
                                            }
                                            break;
                                        case DownloadManager.STATUS_SUCCESSFUL:
                                            dlist.get(i).setStatus(10000404);
                                            String filename = LeDuUtil.getURLFileName2(downtool.getFileName(Long.parseLong(dlist.get(i).getDowntaskid())));
                                            String path = downtool.getFileName(Long.parseLong(dlist.get(i).getDowntaskid()));
                                            File fileinfo = new File(path);
                                            // The status is already set to complete. Path, name
                                            // and type are updated only if the file
                                            // DownloadManager reports exists on disk. The name
                                            // comes from that path through getURLFileName2, and
                                            // the type is the extension of that name.
                                            if (fileinfo.exists()) {
                                                dlist.get(i).setLocalpath(path);
                                                String filetype = LeDuUtil.getFileExtFromName(filename);
                                                dlist.get(i).setName(filename);
                                                dlist.get(i).setFiletype(filetype);
                                            };
                                            break;
                                    }
                                }
                            }
                            MyLog.e("downupdate", "test");
                            downadapter.SetDataList(dlist);
                            downadapter.notifyDataSetChanged();
                            // Set only after a full pass, so the next throttled refresh is
                            // measured from this one.
                            lastupdatetime = curtime;
                        }
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    };

    /**
     * Turns an adapter position into a child index by subtracting the first visible position. For
     * example, position 7 with first visible 5 gives child 2. A row that is off screen yields null
     * and is skipped.
     */
    private void UpdateItem(int position, DownInfo item) {
        int firstpos = listview.getFirstVisiblePosition();
        View view = listview.getChildAt(position - firstpos);
        if (view != null) {
            DownAdapter.ViewHolder holder = (DownAdapter.ViewHolder) view.getTag();
            downadapter.UpdateItemView(holder, item);
        }

    }

    @Override
    public void InitData() {
        // Reads the list from storage off the main thread. onPostExecute runs on the UI thread, so
        // it sets visibility directly and then passes the data to the Handler. A null result
        // leaves the screen unchanged.
        AsyncTask task = new AsyncTask() {
            @Override
            protected Object doInBackground(Object... params) {
                return DownInfo.getdownloadlist(ctx);
            }

            @Override
            protected void onPostExecute(Object o) {
                super.onPostExecute(o);
                if (o != null) {
                    List<DownInfo> data = (List<DownInfo>) o;
                    if (data.size() == 0) {
                        nodown.setVisibility(View.VISIBLE);
                        downlist.setVisibility(View.GONE);
                        action.setVisibility(View.GONE);
                    } else {
                        nodown.setVisibility(View.GONE);
                        downlist.setVisibility(View.VISIBLE);
                        action.setVisibility(View.VISIBLE);
                    }
                    Message msg = new Message();
                    msg.what = 10000450;
                    msg.obj = data;
                    // Sent as a message, so adapter setup runs in a later Handler turn rather than
                    // inside onPostExecute.
                    callback.sendMessage(msg);
                }
            }
        };
        task.execute();
    }

    @Override
    public void InitListener() {
        header.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        clearall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clear-all passes true and clear-log passes false to DeleteDownInfoLog. Both
                // reload through InitData on success and use the same two toast texts.
                boolean isok = DownInfo.DeleteDownInfoLog(ctx, true);
                if (isok) {
                    CustomToAst.ShowToast(ctx, "\u5220\u9664\u4e0b\u8f7d\u8bb0\u5f55\u548c\u6587\u4ef6\u6210\u529f");
                    InitData();
                } else {
                    CustomToAst.ShowToast(ctx, "\u5220\u9664\u4e0b\u8f7d\u8bb0\u5f55\u548c\u6587\u4ef6\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5");
                }
            }
        });
        clearlog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isok = DownInfo.DeleteDownInfoLog(ctx, false);
                if (isok) {
                    CustomToAst.ShowToast(ctx, "\u5220\u9664\u4e0b\u8f7d\u8bb0\u5f55\u548c\u6587\u4ef6\u6210\u529f");
                    InitData();
                } else {
                    CustomToAst.ShowToast(ctx, "\u5220\u9664\u4e0b\u8f7d\u8bb0\u5f55\u548c\u6587\u4ef6\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5");
                }
            }
        });
    }

    @Override
    public void InitUI() {
        header = (RelativeLayout) findViewById(R.id.header);
        nodown = (LinearLayout) findViewById(R.id.downmanage_nodown);
        downlist = (ScrollView) findViewById(R.id.downmanage_downlist);
        action = (RelativeLayout) findViewById(R.id.downmanage_action);
        listview = (ListView) findViewById(R.id.list);
        clearall = (RelativeLayout) findViewById(R.id.downmanage_clearall);
        clearlog = (RelativeLayout) findViewById(R.id.downmanage_clearlog);
        // Posting defers InitData until after onCreate returns, so downtool is created and the
        // receiver is registered before the list first loads.
        header.post(new Runnable() {
            @Override
            public void run() {
                InitData();
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_downmanage);
        ctx = this;
        CustumApplication app = (CustumApplication) getApplication();
        app.addActivity(this);
        InitUI();
        InitListener();
        DownloadManager manager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
        downtool = new DownloadManagerPro(manager);
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.down_downstatusupdate");
        // Registered here and unregistered in onDestroy.
        registerReceiver(downloadreceiver, filter);
    }

    @Override
    protected void onDestroy() {
        // Unregistered first, so no broadcast can change the list while the records are being
        // written back.
        unregisterReceiver(downloadreceiver);
        try {
            if (downadapter != null) {
                List<DownInfo> downlist = downadapter.GetDataList();
                for (DownInfo info : downlist) {
                    // Each record is saved in its own try, so one failing item does not stop the
                    // others from being saved.
                    try {
                        info.UpdateElement(ctx);
                    } catch (Exception ex) {

                    }
                }
            }
        } catch (Exception ex) {

        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with the onResume call so the analytics session tracks this screen.
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }
}
