/*
 * Binds a phone number to the user account in two stages: the first panel checks the entered
 * number and asks SMSSDK to send a code by SMS, and the second panel takes that code and submits
 * it for checking. Only after the SDK reports the code as correct does a background request store
 * the number on the server. SDK callbacks, the SMS broadcast receiver, the inbox content observer
 * and a one-second countdown timer all post integer-coded messages to one Handler, which does the
 * resulting UI work on the main thread. SMS bodies are scanned for the first run of three or more
 * digits, which is written into the code field. Shared state is the captured number userphone, the
 * countdown noyzmcount and the hasloadyzm flag that gates inbox reads.
 */
package com.dorvotra.user;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.SmsMessage;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.melroro.R;
import com.dorvotra.base.CustumApplication;
import com.dorvotra.db.LocalData;
import com.dorvotra.entity.ActionResult;
import com.dorvotra.entity.AlertDialogInfo;
import com.dorvotra.interfaces.IActivityInterface;
import com.dorvotra.interfaces.IAlertDialogListener;
import com.dorvotra.popup.AlertDialogPopUp;
import com.dorvotra.popup.LoadingPopUp;
import com.dorvotra.utility.CustomToAst;
import com.dorvotra.utility.LeDuUtil;
import com.dorvotra.webservice.UserDataService;

import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 绑定手机号
 */
public class UserSMSActivity extends Activity implements IActivityInterface {

    /**
     * The activity itself, used as the context for toasts, popups, SDK calls and the bind request.
     */
    private Context ctx;
    private Boolean isload = true;
    private Boolean canclose = false;
    private CustumApplication application = null;

    //参数变量
    private RelativeLayout header;
    private TextView title;
    private TextView intro;
    private EditText phoneno;
    private EditText yzm;
    private ImageView result;
    private ImageView yzm_result;
    private Button submit;
    private Button cancel;
    private RelativeLayout usersms_phone;
    private LinearLayout usersms_yzm;
    private Button noyzm;
    private Timer timer;   //定时器
    private TimerTask task;   //定时任务
    /**
     * Seconds left before the "no code received" button becomes usable; each timer tick lowers it
     * by one, and InitUI resets it to 30.
     */
    private int noyzmcount = 30;
    /**
     * getyzmfromsms reads the inbox only while this is false; it is cleared on every new code
     * request and whenever a parsed code arrives empty or null.
     */
    private Boolean hasloadyzm = false;
    /**
     * Number captured when the first-stage submit passes validation; the code submission and the
     * bind request both reuse it, so it must be set before the second stage.
     */
    private String userphone = "";
    /**
     * Inbox URI, watched by SmsObserver and queried by getyzmfromsms.
     */
    private Uri SMS_INBOX = Uri.parse("content://sms/inbox");
    private long timespan;
    //提取短信数据用的变量
    private SmsObserver smsObserver; //观察者

    //消息转发
    private Handler handler = new Handler(){
        public void handleMessage(Message msg) {
            switch(msg.what){
                // Sent first by every SDK callback, so the loading popup shown before a code
                // request closes whatever the outcome.
                case 10000205:
                    LoadingPopUp.HidePopup();
                    break;
                // Error text that afterEvent takes from the failed SDK call, shown as a toast.
                case 10000206:
                    if (null != msg.obj){
                        String temp = msg.obj.toString();
                        CustomToAst.ShowToast(ctx, temp);
                    }
                    break;
                // The SDK confirmed that the code was sent, so the second panel opens and the
                // countdown starts.
                case 1000700:
                    InitYZMUI();
                    break;
                // The SDK accepted the code, so the number is bound on the server.
                case 10000701:
                    UpdateUserPhone();
                    break;
                // Raw SMS body from the broadcast receiver; HandleSMS extracts the digits and
                // posts them back as 10000702.
                case 10000704:
                    if (null != msg.obj ){
                        String smsResult = msg.obj.toString();
                        if (!smsResult.equalsIgnoreCase("")){
                            HandleSMS(smsResult);
                        }
                    }
                    break;
                // An extracted code fills the input field; an empty or null value clears
                // hasloadyzm so the inbox observer may try again.
                case 10000702:
                    if (null != msg.obj){
                        String smsResult = msg.obj.toString();
                        if (smsResult.equalsIgnoreCase("")){
                            hasloadyzm = false;
                        }else {
                            if (null != yzm){
                                yzm.setText(smsResult);
                            }
                        }
                    }else {
                        hasloadyzm = false;
                    }
                    break;
                // Timer tick. The first tick fires at once and brings the count from 30 to 29;
                // after thirty ticks the label shows 0s, and the thirty-first takes the count to
                // -1, drops the countdown from the label, turns the button green and stops the
                // timer.
                case 10000703:
                    noyzmcount--;
                    if (null != noyzm){
                        if (noyzmcount >= 0){
                            noyzm.setText("没有收到验证码(" + String.valueOf(noyzmcount) + "s)");
                        }else {
                            noyzm.setText("没有收到验证码");
                            noyzm.setBackgroundResource(R.drawable.drawable_btn_71cc56);
                            // task and timer are nulled here, so a tick already queued before the
                            // cancel reaches this branch again with nulls; the catch absorbs that.
                            try {
                                task.cancel();
                                timer.cancel();
                                task = null;
                                timer = null;
                            }catch (Exception ex){

                            }
                        }
                    }
                    break;
                default:
                    break;
            }

        }
    };

    //短信广播接收处理
    private BroadcastReceiver smsRecevicer = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
           try {
               Bundle bundle = intent.getExtras();
               Object[] myOBJpdus = (Object[]) bundle.get("pdus");
               for (Object obj : myOBJpdus) {
                    SmsMessage message = SmsMessage.createFromPdu((byte[])obj);
                    message.getOriginatingAddress();
                    //获取内容字符串
                    String content = message.getMessageBody();
                    if (null == content || content.equalsIgnoreCase("")){
                        return;
                    }

                   Message msgtemp = new Message();
                   msgtemp.what = 10000704;
                   msgtemp.obj = content;
                   handler.sendMessage(msgtemp);
               }
           }catch (Exception ex){

           }

        }
    };


    /**
     * Releases the SDK event handlers, the receiver and the observer, each in its own try. The
     * receiver is registered only after a valid first-stage submit, so unregistering it can throw;
     * the separate blocks keep one failure from skipping the others and let super.onDestroy run.
     */
    @Override
    protected void onDestroy() {
        try{
            SMSSDK.unregisterAllEventHandler();
        }catch (Exception ex){

        }
        try {
            unregisterReceiver(smsRecevicer);
        }catch (Exception ex){

        }
        try {
            if (null != smsObserver){
                getContentResolver().unregisterContentObserver(smsObserver);
            }
        }catch (Exception ex){

        }
        super.onDestroy();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_sms);
        ctx = UserSMSActivity.this;
        application = (CustumApplication)ctx.getApplicationContext();
        ((CustumApplication) getApplication()).addActivity(this);
        timespan = System.currentTimeMillis();
        // The SDK is initialised before InitListener registers its callback and before any button
        // can request a code.
        SMSSDK.initSDK(ctx, "YOUR_SMSSDK_APP_KEY", "YOUR_SMSSDK_APP_SECRET");
        LocalData.getInstance(ctx).setShowDiscover(true);
        InitUI();
        InitListener();
    }

    @Override
    public void InitUI() {
        noyzmcount = 30;
        header = (RelativeLayout)findViewById(R.id.header);
        phoneno = (EditText)findViewById(R.id.usersms_phoneno);
        yzm = (EditText)findViewById(R.id.usersms_yzm_edit);
        result = (ImageView)findViewById(R.id.usersms_phoneno_result);
        yzm_result = (ImageView)findViewById(R.id.usersms_yzm_result);
        submit = (Button)findViewById(R.id.btn_submit);
        cancel = (Button)findViewById(R.id.btn_cancel);
        title = (TextView)findViewById(R.id.alertdialog_title);
        intro = (TextView)findViewById(R.id.usersms_intro);
        usersms_phone = (RelativeLayout)findViewById(R.id.usersms_phone);
        usersms_yzm = (LinearLayout)findViewById(R.id.usersms_yzm);
        usersms_yzm.setVisibility(View.GONE);
        usersms_phone.setVisibility(View.VISIBLE);
        noyzm = (Button)findViewById(R.id.usersms_noyzm);
        intro.setText("完成手机号验证，即可获赠100乐读币+1抽奖券，账户更安全！提示：请允许软件读取短信验证码信息。");
        //赋值
        yzm.setText("");
        noyzm.setText("没有收到验证码(30s)");
        String phoneno1 = LeDuUtil.GetPhoneNo(ctx);
        if (!phoneno1.equalsIgnoreCase("")) {
            phoneno.setText(phoneno1);
        }
        // The gray background marks the resend button inactive until the countdown runs out.
        noyzm.setBackgroundResource(R.drawable.drawable_btn_gray);

        //监听绑定
        header.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //提交绑定手机
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String userphonetemp = phoneno.getText().toString();
                userphone = userphonetemp;
                if (userphonetemp.equalsIgnoreCase("")){
                    result.setBackgroundResource(R.drawable.tip_icon_error);
                    CustomToAst.ShowToast(ctx, "请输入手机号才能领取礼包");
                    return;
                }else if (!LeDuUtil.isMobile(userphonetemp)){
                    result.setBackgroundResource(R.drawable.tip_icon_error);
                    CustomToAst.ShowToast(ctx, "请输入正确的手机号码");
                    return;
                }else {
                    result.setBackgroundResource(R.drawable.tip_icon_ok);
                    hasloadyzm = false;
                    try {
                        IntentFilter localIntentFilter = new IntentFilter(
                                "android.provider.Telephony.SMS_RECEIVED");
                        // Maximum priority puts this receiver ahead of other receivers of ordered
                        // SMS broadcasts.
                        localIntentFilter.setPriority(Integer.MAX_VALUE);
                        registerReceiver(smsRecevicer, localIntentFilter);
                    }catch (Exception ex){

                    }
                    // The previous observer is removed first, so repeated requests leave only one
                    // observer registered on the inbox.
                    try {
                        if (null != smsObserver){
                            getContentResolver().unregisterContentObserver(smsObserver);
                        }
                        smsObserver = new SmsObserver(ctx, handler);
                        getContentResolver().registerContentObserver(SMS_INBOX, true, smsObserver);
                    }catch (Exception ex){
                        ex.printStackTrace();
                    }
                    new LoadingPopUp(ctx).ShowPopupFromCenter(ctx);
                    // 86 is the country calling code sent with the number.
                    SMSSDK.getVerificationCode("86", userphonetemp);
                }
            }
        });

    }

    @Override
    public void InitListener() {
        EventHandler eventHandler =  new EventHandler(){
            @Override
            public void afterEvent(int event, int result, Object data)
            {
                handler.sendEmptyMessage(10000205);
                if(result==SMSSDK.RESULT_COMPLETE)
                {//判断验证码
                    if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE){
                        handler.sendEmptyMessage(10000701);
                    }else if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE) {
                        handler.sendEmptyMessage(1000700);
                    }
                } else {
                    String desc = ((Throwable)data).getLocalizedMessage();
                    Message msg = new Message();
                    msg.what = 10000206;
                    msg.obj = desc;
                    handler.sendMessage(msg);
                }
            }
        };
        SMSSDK.registerEventHandler(eventHandler); //注册短信回调
    }

    /**
     * Runs through message 1000700 once the SDK confirms that the code was sent. It replaces the
     * submit listener with code submission and restarts the one-second timer; any earlier timer is
     * cancelled first, since two timers would lower the count twice per second.
     */
    public void InitYZMUI() {
        //显示验证码输入界面
        usersms_phone.setVisibility(View.GONE);
        usersms_yzm.setVisibility(View.VISIBLE);
        intro.setText("输入验证码提交验证，即可获赠100乐读币+1抽奖券，账户更安全！");
        submit.setText("提交验证，领取奖励");
        noyzm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks are ignored while the countdown runs; once it reaches zero the timer
                // stops and InitUI returns to the phone panel for a new request.
                if (noyzmcount <= 0){
                    try {
                        task.cancel();
                        timer.cancel();
                        task = null;
                        timer = null;
                    }catch (Exception ex){

                    }
                    InitUI();
                }
            }
        });
        //提交验证码
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String userphonetemp = yzm.getText().toString();
                if (userphonetemp.equalsIgnoreCase("")){
                    CustomToAst.ShowToast(ctx, "输入的验证码为空，请检查。");
                }else {
                    // Checked against the number captured in the first stage; success comes back
                    // through afterEvent as EVENT_SUBMIT_VERIFICATION_CODE and then message
                    // 10000701.
                    SMSSDK.submitVerificationCode("86", userphone, userphonetemp);
                }
            }
        });
        if (null != task){
            task.cancel();
        }
        if (null != timer){
            timer.cancel();
        }
        timer = new Timer();
        task = new TimerTask() {
            @Override
            public void run() {
                handler.sendEmptyMessage(10000703);
            }
        };
        // A zero delay fires the first tick immediately, so the label reads 29s almost as soon as
        // the panel appears.
        timer.schedule(task, 0, 1000);
    }

    @Override
    public void InitData() {

    }

    //自定义观察者处理方式
    class SmsObserver extends ContentObserver{

        public SmsObserver(Context ctx, Handler handler) {
            // Giving the handler to the superclass delivers onChange on the handler's thread, the
            // main thread here.
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            getyzmfromsms();
        }


    }

    //通过观察者处理短信抓取验证码
    public void getyzmfromsms(){
        try {
            if (!hasloadyzm){
                ContentResolver cr = getContentResolver();
                //要读取的短信的列名字
                String[] projection = new String[] { "body" };
                //只查最近十分钟的短信
                String where = " date >  " + (System.currentTimeMillis() - (10 * 60 * 1000));
                Cursor cur = cr.query(SMS_INBOX, projection, where, null, "date desc");
                while (null != cur && cur.moveToNext()) {
                    int bodyColumn = cur.getColumnIndex("body");
                    String body = cur.getString(bodyColumn);
                    HandleSMS(body);
                    break;
                }
            }
        }catch (Exception ex){

        }
    }

    //通过短信解析验证码
    private void HandleSMS(String bodySMS){
        try {
            String body = bodySMS;
            String pattern = "[0-9]{3,}";
            Pattern p = Pattern.compile(pattern);
            Matcher m = p.matcher(body);
            String ss = "";
            if (m.find()){
                ss = m.group();
                Message msgtemp = new Message();
                msgtemp.what = 10000702;
                msgtemp.obj = ss;
                handler.sendMessage(msgtemp);
            }
        }catch (Exception ex){

        }
    }

    //绑定用户手机号。
    private void UpdateUserPhone(){
        new LoadingPopUp(ctx).ShowPopupFromCenter(ctx);
        AsyncTask<Object, Object, ActionResult>  requestTemp = new AsyncTask<Object, Object, ActionResult>() {
            @Override
            protected ActionResult doInBackground(Object... params) {
                return UserDataService.UserBindPhone(ctx, userphone);
            }

            @Override
            protected void onPostExecute(ActionResult result1) {
                super.onPostExecute(result1);
                LoadingPopUp.HidePopup();
                if (null == result1){
                    CustomToAst.ShowToast(ctx, "手机号绑定提交不成功，请稍后再试");
                }else {
                    if (result1.isSuccess()){
                        AlertDialogInfo info = AlertDialogInfo.BuildNoticeAlertDialog(AlertDialogInfo.AlertDialogPicTypeEnum.Success, "绑定手机号成功", "您的手机号已经绑定成功，获得了100乐读币奖励以及1张抽奖券，赶紧去享受快乐阅读吧!")
                                .setBTNText(new String[]{"好，我知道了"});
                        info.setDialogListener(new IAlertDialogListener() {
                            @Override
                            public void onAlertDialogCancel() {

                            }

                            // Confirming stops the countdown and the inbox observer before
                            // finishing, so no ticks or inbox reads arrive afterwards; the
                            // receiver and SDK handlers are released in onDestroy.
                            @Override
                            public void onAlertDialogSubmit() {
                                //停止计时并注销短信观察者
                                try {
                                    task.cancel();
                                    timer.cancel();
                                    task = null;
                                    timer = null;
                                }catch (Exception ex){

                                }
                                try {
                                    if (null != smsObserver){
                                        getContentResolver().unregisterContentObserver(smsObserver);
                                    }
                                }catch (Exception ex){

                                }
                                finish();
                            }
                        });
                        new AlertDialogPopUp(ctx,info).ShowPopupFromButton(ctx);
                    }else {
                        AlertDialogInfo info = AlertDialogInfo.BuildNoticeAlertDialog(AlertDialogInfo.AlertDialogPicTypeEnum.Error, "绑定手机号失败", "绑定手机号失败，请稍后再试。");
                        new AlertDialogPopUp(ctx,info).ShowPopupFromButton(ctx);
                    }
                }
            }
        };
        requestTemp.execute();
    }


}
