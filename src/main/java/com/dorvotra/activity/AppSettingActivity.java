/*
 * Presents the settings screen: five on/off choices held as radio groups, plus rows to change
 * account, check for a new version, clear downloaded books and edit the user's details. The stored
 * choices are copied from CustumApplication into the radio groups through a CustumToggle the first
 * time the window gains focus. They are written back and saved through LocalData only when the
 * activity is destroyed, so nothing is stored while the screen is open. The version check and the
 * cache clearing run in AsyncTasks, and their results are shown as toasts.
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
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melroro.R;
import com.dorvotra.base.CommandHelper;
import com.dorvotra.base.CustumApplication;
import com.dorvotra.db.LocalData;
import com.dorvotra.entity.ActionResult;
import com.dorvotra.entity.AlertDialogInfo;
import com.dorvotra.entity.BookInfo;
import com.dorvotra.entity.DownInfo;
import com.dorvotra.interfaces.IActivityInterface;
import com.dorvotra.interfaces.IAlertDialogListener;
import com.dorvotra.popup.AlertDialogPopUp;
import com.dorvotra.user.UserLoginActivity;
import com.dorvotra.user.UserUpdateActivity;
import com.dorvotra.utility.CustomToAst;
import com.dorvotra.utility.NetStatus;
import com.dorvotra.utility.uihelper.CustumToggle;
import com.dorvotra.webservice.UserDataService;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class AppSettingActivity extends Activity implements IActivityInterface
{

    private Context ctx;

    private RelativeLayout header;

    private RadioGroup downloadpiconwifi;
    private RadioGroup bookshelffirst;
    private RadioGroup playsoundwhenshake;
    private RadioGroup usepictosplash;
    private RadioGroup usepictoopenbook;
    private RelativeLayout rl_downloadpiconwifi;

    private RelativeLayout checkversion;
    private RelativeLayout clearbookcache;
    private LinearLayout changeaccount;
    private RelativeLayout updateinfo;
    private TextView updateinfo_text;

    /**
     * Created in InitData and read again in onDestroy to collect the radio group values, so it is
     * still null if the window never gained focus.
     */
    private CustumToggle togglehelper;
    /**
     * Guards onWindowFocusChanged so that InitData runs on the first focus gain only, not each
     * time the window regains focus after a dialog or another activity.
     */
    private Boolean isload = true;
    private CustumApplication application = null;

    private Handler callback = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {

                default:
                    break;
            }
        }
    };

    @Override
    public void InitData()
    {
        togglehelper = new CustumToggle(ctx, null);
        togglehelper.SetToggle(downloadpiconwifi, application.getDownloadpiconwifi());
        togglehelper.SetToggle(bookshelffirst, application.getBookshelffirst());
        togglehelper.SetToggle(playsoundwhenshake, application.getPlaysoundwhenshake());
        togglehelper.SetToggle(usepictosplash, application.getUsepictosplash());
        togglehelper.SetToggle(usepictoopenbook, application.getUsepictoopenbook());

        // A user record holding only IMEI data is a temporary account, so the row offers to
        // complete the profile. A full account, or no record at all, gets the change-password
        // label.
        if(application.GetUserInfo(ctx) != null && application.GetUserInfo(ctx).isOnlyIMEIInfo())
        {
            updateinfo_text.setText("完善用户资料");
        }
        else
        {
            updateinfo_text.setText("修改登录密码");
        }
    }

    @Override
    public void InitListener()
    {
        header.setOnClickListener(new OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                finish();
            }
        });


        changeaccount.setOnClickListener(new OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // Nothing happens when no user info is available. A temporary account first gets a
                // confirmation dialog warning that switching loses reading and top-up data, while
                // a full account goes straight to the login screen.
                if(application.GetUserInfo(ctx) != null)
                {
                    if(application.GetUserInfo(ctx).isOnlyIMEIInfo())
                    {
                        AlertDialogPopUp apopup = new AlertDialogPopUp(ctx, AlertDialogInfo.BuildConfirmAlertDialog("确定要切换账户么?", "您的账户目前是临时账户，现在切换账户将会丢失所有阅读以及充值数据，强烈建议您完善资料或者重新设置密码之后再切换，是否确定切换账户?").setBTNText(new String[]{"确认切换", "取消切换"})
                                .setDialogListener(new IAlertDialogListener()
                                {
                                    @Override
                                    public void onAlertDialogSubmit()
                                    {
                                        Intent intent = new Intent(ctx, UserLoginActivity.class);
                                        AppSettingActivity.this.startActivity(intent);
                                    }

                                    @Override
                                    public void onAlertDialogCancel()
                                    {
                                    }
                                }));
                        apopup.ShowPopupFromButton(ctx);
                    }
                    else
                    {
                        Intent intent = new Intent(ctx, UserLoginActivity.class);
                        AppSettingActivity.this.startActivity(intent);
                    }
                }
            }
        });

        checkversion.setOnClickListener(new OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // The network check comes first, so no background request is made while offline
                // and only the toast is shown.
                if (!NetStatus.isNetworkAvailable(ctx))
                {
                    CustomToAst.ShowToast(ctx, "当前无网络或者网络较差，无法检查新版本");
                }
                else
                {
                    // The update query runs in doInBackground off the UI thread, and onPostExecute
                    // handles its result back on the UI thread.
                    new AsyncTask<Object, Object, ActionResult>()
                    {
                        @Override
                        protected ActionResult doInBackground(Object... params)
                        {
                            return UserDataService.GetAppUpdateInfo(ctx);
                        }

                        @Override
                        protected void onPostExecute(ActionResult result)
                        {
                            super.onPostExecute(result);
                            // A successful result means a newer version exists, and its download
                            // address comes back in the error message field, which becomes the
                            // DownInfo file URL. A null or failed result is reported as no update.
                            if (result != null && result.isSuccess())
                            {
                                CommandHelper command = new CommandHelper(ctx, AppSettingActivity.this.getWindow().getDecorView(), null);
                                DownInfo downinfo = new DownInfo();
                                downinfo.setFileurl(result.getErrorMsg());
                                CustomToAst.ShowToast(ctx, "发现新版本，正在下载");
                                command.Download(downinfo, false);
                            }
                            else
                            {
                                CustomToAst.ShowToast(ctx, "没有可以更新的新版本，谢谢您的关注");
                            }
                        }
                    }.execute();
                }
            }
        });
        clearbookcache.setOnClickListener(new OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                new AsyncTask<Object, Object, Boolean>()
                {
                    @Override
                    protected Boolean doInBackground(Object... params)
                    {
                        try
                        {
                            // Every book in the list fetched with argument 0 gets download status
                            // 0 and is written back one at a time. An exception stops the loop at
                            // that book and is only printed, so the earlier books stay reset.
                            List<BookInfo> booklist = BookInfo.GetBookInfoList(ctx, 0);
                            for (BookInfo book : booklist)
                            {
                                book.setDownstatus(0);
                                book.UpdateElement(ctx);
                            }
                        }
                        catch (Exception ex)
                        {
                            ex.printStackTrace();
                        }
                        return true;
                    }

                    @Override
                    protected void onPostExecute(Boolean result)
                    {
                        super.onPostExecute(result);
                        if (result)
                        {
                            CustomToAst.ShowToast(ctx, "清除本地下载书籍数据成功。");
                        }
                        else
                        {
                            CustomToAst.ShowToast(ctx, "清除本地下载书籍数据失败。");
                        }
                        // The refresh flag is raised after either toast so that the bookshelf
                        // knows its book data has changed.
                        application.setBookshelfneedrefresh(true);
                    }
                }.execute();
            }
        });
        updateinfo.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Opens the user update screen, whose purpose for this account is given by the
                // label that InitData sets.
                Intent intent = new Intent(ctx, UserUpdateActivity.class);
                AppSettingActivity.this.startActivity(intent);
            }
        });
    }

    @Override
    public void InitUI()
    {
        // Only binds views here. InitData fills them later and InitListener attaches handlers to
        // them, so these lookups must come first.
        header = (RelativeLayout) findViewById(R.id.header);
        updateinfo = (RelativeLayout) findViewById(R.id.appsetting_updateinfo);
        checkversion = (RelativeLayout) findViewById(R.id.appsetting_checkversion);
        clearbookcache = (RelativeLayout) findViewById(R.id.appsetting_clearbookcache);
        downloadpiconwifi = (RadioGroup) findViewById(R.id.appsetting_downloadpiconwifi);
        bookshelffirst = (RadioGroup) findViewById(R.id.appsetting_bookshelffirst);
        updateinfo_text = (TextView) findViewById(R.id.appsetting_updateinfo_text);
        changeaccount = (LinearLayout) findViewById(R.id.appsetting_changeaccount);
        playsoundwhenshake = (RadioGroup) findViewById(R.id.appsetting_playsoundwhenshake);
        rl_downloadpiconwifi = (RelativeLayout) findViewById(R.id.rl_downloadpiconwifi);
        usepictosplash = (RadioGroup) findViewById(R.id.appsetting_usepictosplash);
        usepictoopenbook = (RadioGroup) findViewById(R.id.appsetting_usepictoopenbook);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_appsetting);
        ctx = this;
        // The application is cached because InitData, the listeners and onDestroy all read
        // settings and user info from it.
        application = (CustumApplication) ctx.getApplicationContext();
        ((CustumApplication) getApplication()).addActivity(this);
        // InitData is not called here; it waits for the first onWindowFocusChanged.
        InitUI();
        InitListener();
    }

    @Override
    protected void onDestroy()
    {
        try
        {
            // Each toggle's current value is copied back into the application, then SetAppSetting
            // persists the settings through LocalData. If togglehelper is null or saving throws,
            // the exception is swallowed and destruction carries on.
            application.setDownloadpiconwifi(togglehelper.GetToggleValue(downloadpiconwifi));
            application.setBookshelffirst(togglehelper.GetToggleValue(bookshelffirst));
            application.setPlaysoundwhenshake(togglehelper.GetToggleValue(playsoundwhenshake));
            application.setUsepictosplash(togglehelper.GetToggleValue(usepictosplash));
            application.setUsepictoopenbook(togglehelper.GetToggleValue(usepictoopenbook));
            LocalData lh = LocalData.getInstance(ctx);
            lh.SetAppSetting(ctx);
        }
        catch (Exception ex)
        {
        }
        super.onDestroy();
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // Session pause and resume go to the analytics agent.
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);
        // The first time the window is shown with focus, the stored settings are applied and
        // isload is cleared.
        if (hasFocus && isload)
        {
            isload = false;
            InitData();
        }
    }
}
