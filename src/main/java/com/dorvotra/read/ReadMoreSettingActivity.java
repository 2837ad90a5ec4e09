/*
 * Shows a screen of on/off reading options, loads their current values into the radio groups, and
 * saves them back to the application and local storage when the screen is destroyed. onCreate only
 * binds views and listeners. The first window focus fills in the toggles. A handler callback marks
 * the form dirty when a toggle changes. onDestroy then either broadcasts that defaults were
 * restored, or copies every toggle into the shared read setting, persists it and broadcasts an
 * update. The reset button clears the stored and in-memory settings first and closes the screen.
 */
package com.dorvotra.read;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.melroro.R;
import com.dorvotra.base.CustumApplication;
import com.dorvotra.db.LocalData;
import com.dorvotra.entity.AlertDialogInfo;
import com.dorvotra.interfaces.IActivityInterface;
import com.dorvotra.interfaces.IAlertDialogListener;
import com.dorvotra.popup.AlertDialogPopUp;
import com.dorvotra.utility.CustomToAst;
import com.dorvotra.utility.uihelper.CustumToggle;
import com.umeng.analytics.MobclickAgent;

/**
 *  阅读界面更多设置Activity
 */

public class ReadMoreSettingActivity extends Activity implements IActivityInterface{
    private Context ctx;
    private RelativeLayout header;
    /**
     * Each RadioGroup serves as a two-state switch through togglehelper; its value is read back
     * with GetToggleValue only when saving.
     */
    private RadioGroup brightwhenread,turnpagebyvolume,fullscreennextpage,fullscreen,showtopinfo,showfootinfo,displayparagraphgap,showbatterybypercent,usepictoopenbook;
    private Button setdefault;
    private CustumToggle togglehelper;
    /**
     * Dirty flag checked in onDestroy; nothing is saved or broadcast unless it is true.
     */
    private Boolean haschange = false;
    /**
     * True until the first window focus, so InitData runs exactly once even though focus can be
     * gained many times.
     */
    private Boolean isload  = true;
    /**
     * Selects the reset branch in onDestroy, which skips copying the toggles so the cleared
     * defaults are not overwritten by the values still shown on screen.
     */
    private Boolean issettingdefault = false;
    @Override
    public void InitUI()
    {
        header = (RelativeLayout) findViewById(R.id.header);

        brightwhenread = (RadioGroup) findViewById(R.id.setting_brightwhenread);
        turnpagebyvolume = (RadioGroup) findViewById(R.id.setting_turnpagebyvolume);
        fullscreennextpage =(RadioGroup) findViewById(R.id.setting_fullscreennextpage);
        fullscreen = (RadioGroup)findViewById(R.id.setting_fullscreen);
        showtopinfo = (RadioGroup)findViewById(R.id.setting_showtopinfo);
        showfootinfo = (RadioGroup)findViewById(R.id.setting_showfootinfo);
        displayparagraphgap = (RadioGroup)findViewById(R.id.setting_displayparagraphgap);
        showbatterybypercent = (RadioGroup)findViewById(R.id.setting_showbatterybypercent);
        usepictoopenbook = (RadioGroup)findViewById(R.id.setting_usepictoopenbook);
        setdefault = (Button)findViewById(R.id.moresetting_setdefault);
    }

    private CustumApplication application = null;
    /**
     * Receives messages from the CustumToggle built in InitData; any other message code is
     * ignored.
     */
    private Handler callback = new Handler()
    {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what)
            {
                // a toggle was changed by the user
                case 10000200:
                    haschange = true;
                    break;
            }
        }
    };

    @Override
    public void InitData() {

        // The helper is built here rather than in onCreate, so togglehelper stays null until the
        // first focus has run InitData.
        togglehelper = new CustumToggle(ctx,callback);

        //初始化Radio
        togglehelper.SetToggle(brightwhenread, application.getReadsetting().getIsBrightWhenRead());
        togglehelper.SetToggle(turnpagebyvolume, application.getReadsetting().getIsTurnPageByVolume());
        togglehelper.SetToggle(fullscreen, application.getReadsetting().getFullscreenwhenread());
        togglehelper.SetToggle(showtopinfo, application.getReadsetting().getDisplayTopReadInfo());
        togglehelper.SetToggle(showfootinfo, application.getReadsetting().getDisplayFootReadInfo());
        togglehelper.SetToggle(displayparagraphgap,application.getReadsetting().isDisplayblankline());
        togglehelper.SetToggle(showbatterybypercent, application.getReadsetting().getDisplayBatteryByPercent());
        togglehelper.SetToggle(fullscreennextpage, application.getReadsetting().getIsFullScreenNextPage());
        togglehelper.SetToggle(usepictoopenbook,application.getUsepictoopenbook());

        // Cleared after all toggles are set, so the form counts as unchanged until the user acts.
        haschange = false;
    }

    @Override
    public void InitListener() {
        header.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        setdefault.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The confirm dialog asks whether to restore the defaults, warning that the
                // current reading settings will be lost.
                AlertDialogPopUp dialog = new AlertDialogPopUp(ctx, AlertDialogInfo.BuildConfirmAlertDialog("确定恢复默认设置吗?", "恢复默认设置将会丢失现在的阅读设置，恢复到初始设置状态，确认恢复默认设置吗?").setBTNText(new String[]{"确定", "取消"}).setDialogListener(new IAlertDialogListener() {
                    @Override
                    public void onAlertDialogSubmit() {
                        // Both flags must be set before finish(), because the save in onDestroy
                        // depends on them.
                        haschange = true;
                        issettingdefault = true;
                        // Clears the persisted copy and then the in-memory read setting, so
                        // neither keeps the old values.
                        LocalData.getInstance(ctx).ClearReadSetting(ctx);
                        application.getReadsetting().ClearSetting(ctx);
                        CustomToAst.ShowToast(ctx, "阅读设置已经恢复默认设置");
                        finish();
                    }

                    @Override
                    public void onAlertDialogCancel() {

                    }
                }));
                dialog.ShowPopupFromButton(ctx);
            }
        });
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // InitData is deferred to focus instead of onCreate, and isload makes it a one-time step.
        if (hasFocus && isload)
        {
            isload = false;
            InitData();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ctx = this;
        // application must be set before InitData or onDestroy touch the read setting, so this
        // stays ahead of InitUI.
        application = (CustumApplication) ctx.getApplicationContext();

        ((CustumApplication) getApplication()).addActivity(this);

        setContentView(R.layout.activity_read_moresetting);

        // InitUI must run before InitListener, since the listeners are attached to the views it
        // looks up.
        InitUI();
        InitListener();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        if (haschange)
        {
            // The picture-to-open-book choice is saved on both paths, reset included, taking
            // whatever the toggle shows.
            application.setUsepictoopenbook(togglehelper.GetToggleValue(usepictoopenbook));
            if (issettingdefault)
            {
                sendBroadcast(new Intent("android.intent.action.read_settingsetdefault"));
            }
            else
            {
                // Only the normal save path copies the toggles into the shared read setting
                // object.
                application.getReadsetting().setIsBrightWhenRead(togglehelper.GetToggleValue(brightwhenread));
                application.getReadsetting().setIsTurnPageByVolume(togglehelper.GetToggleValue(turnpagebyvolume));
                application.getReadsetting().setIsFullScreenNextPage(togglehelper.GetToggleValue(fullscreennextpage));
                application.getReadsetting().setDisplayTopReadInfo(togglehelper.GetToggleValue(showtopinfo));
                application.getReadsetting().setDisplayFootReadInfo(togglehelper.GetToggleValue(showfootinfo));
                application.getReadsetting().setDisplayBatteryByPercent(togglehelper.GetToggleValue(showbatterybypercent));
                application.getReadsetting().setDisplayblankline(togglehelper.GetToggleValue(displayparagraphgap));
                // The fullscreen value is passed to SetReadSetting separately rather than set on
                // the read setting, and the broadcast goes out only after it is stored.
                LocalData.getInstance(ctx).SetReadSetting(ctx, application.getReadsetting(),togglehelper.GetToggleValue(fullscreen));
                sendBroadcast(new Intent("android.intent.action.read_updatereadsetting"));
            }
        }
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
    }
}
