/*
 * Shows a payment screen whose template is chosen at run time, and turns the user's taps into
 * PayUtility.UserPay or SMSPay calls. onCreate reads the intent's reason and paypara query string,
 * the cached commonpaytype setting and the recommended pay type. On the first window focus, InitUI
 * shows a loading popup and, on a worker thread, either builds a UserPayGiftInfo locally or
 * fetches one from UserDataService, then posts message 10000113. The Handler callback runs
 * PayHandler on the main thread, where HandlePayInfo picks a template by gift type and calls one
 * Init method; that method inflates its layout, scales views to the visible window and wires the
 * buttons. Templates switch to one another by posting message codes to the same Handler, and the
 * buttons read giftInfo, pluspara and the per-template amount fields when they pay.
 */
package com.dorvotra.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melroro.R;
import com.dorvotra.base.CommandHelper;
import com.dorvotra.base.CustumApplication;
import com.dorvotra.cache.IndexDataCache;
import com.dorvotra.entity.AlertDialogInfo;
import com.dorvotra.entity.UserPayGiftInfo;
import com.dorvotra.interfaces.IActivityInterface;
import com.dorvotra.popup.AlertDialogPopUp;
import com.dorvotra.popup.LoadingPopUp;
import com.dorvotra.utility.CustomToAst;
import com.dorvotra.utility.LeDuUtil;
import com.dorvotra.utility.imageloader.ImageLoader;
import com.dorvotra.webservice.UserDataService;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

/**
 * One Activity hosts every template by calling setContentView again, so a view field only points
 * at a live view while the template that found it is on screen. Re-entering a template runs
 * findViewById again and replaces the old references.
 */
public class PayActivity extends Activity implements IActivityInterface {

    /**
     * The application object cast in onCreate. It supplies optional button texts and the logged-in
     * user, and receives the two-submit flag copied from each gift info.
     */
    private CustumApplication application;
    /**
     * Set to this activity first in onCreate. The templates cast it back to Activity to read the
     * window manager and the decor view's visible frame.
     */
    private Context ctx;
    //切换支付方式颜色
    private LinearLayout v2pay_juhe, v2pay_chongzhika, v2pay_bank, v2pay_alipay, v2pay_weixin, v2pay_sms;
    private TextView header_text;
    //支付按钮
    private RelativeLayout pay10, pay20, pay30, pay50, pay100, pay200, pay300, pay500, pay_10, pay_10_changdu, pay_10_xiazai, pay_10_luck;
    //支付说明
    private TextView pay_userinfo;
    //UI样式切换
    private LinearLayout pay_ui_sytle_1, pay_ui_sytle_2;
    private HorizontalScrollView hsv;
    private ImageView arrow_left, arrow_right;
    //话费支付
    private RelativeLayout header;
    /**
     * Created and initialised with the Handler in onCreate, before any template exists, so most
     * click handlers call it without a null check. onDestroy releases it through UnInitUtility.
     */
    private PayUtility paytool = null;
    /**
     * Replaced in onCreate by GetRecommendPayType. It is sent to both services as a string and
     * used by the old-layout quick pay when no gift info was loaded.
     */
    private int recommendpaytype = 1018;
    /**
     * Root view of whichever template last loaded a background through the loader. onDestroy
     * recycles that bitmap, so only the most recent template's background is released through this
     * field.
     */
    private RelativeLayout backgroundrl = null;
    /**
     * Amount chosen in the libao template. No box there starts checked, so paying without touching
     * one uses this default of 100, which GetLiBaoPayType maps to 5.
     */
    private Integer libaopaymoney = 100;
    /**
     * Together with jicheng_specialpaytype below, this holds the amount and special type for the
     * three jicheng templates. Each template resets both to the values of its pre-checked third
     * box, and its checkbox listener changes them.
     */
    private Integer jicheng_paymoney = 90;
    private Integer jicheng_specialpaytype = 18;
    /*新用户支付使用的*/
    private ImageView newusergift_cancel;
    private ImageView newusergift_num;
    private Button newusergift_submit;
    /**
     * A 1-based index of the next countdown frame. Tick n shows imgs[n-1], and reaching 17 ends
     * the screen.
     */
    private int timerimgcnt = 1;
    /**
     * Sixteen countdown frames, shown one per second in array order. The array length is why
     * PayHandler tests timerimgcnt against 16.
     */
    private int[] imgs = {
            R.drawable.pay_newusergift_num_15,
            R.drawable.pay_newusergift_num_14,
            R.drawable.pay_newusergift_num_13,
            R.drawable.pay_newusergift_num_12,
            R.drawable.pay_newusergift_num_11,
            R.drawable.pay_newusergift_num_10,
            R.drawable.pay_newusergift_num_9,
            R.drawable.pay_newusergift_num_8,
            R.drawable.pay_newusergift_num_7,
            R.drawable.pay_newusergift_num_6,
            R.drawable.pay_newusergift_num_5,
            R.drawable.pay_newusergift_num_4,
            R.drawable.pay_newusergift_num_3,
            R.drawable.pay_newusergift_num_2,
            R.drawable.pay_newusergift_num_1,
            R.drawable.pay_newusergift_num_0,
    };
    /**
     * Set once the new-user gift submit has sent a payment, so any later tap only shows a toast.
     * Nothing in this class sets it back to false.
     */
    private Boolean issendpay = false;
    /*新用户支付使用的*/

    /*一元畅读需要的私有变量*/
    private Integer yuanchangdu_specialpaytype = 36;
    /**
     * Together with yuanchangdu_specialpaytype above, these are overwritten by
     * InitYuanChangDuPayUI. Type 1 gives amount 1 with special 36, type 10 gives 10 with 37, and
     * type 2 gives 1 with 39.
     */
    private Integer yuanchangdu_paymoney = 1;
    //一元畅读支付需要改成支付模板的点击返回后退出
    private Boolean yuanchangdu_action_exit = false;
    /*一元畅读需要的私有变量*/
    public Boolean ispaypanelpaymode = false;
    private boolean ispaypaneldirectpaymode = false;
    /*私有的通用支付方式*/
    private Integer normalinitpaytype = 1019;
    /**
     * Pay type used by the V2 amount tiles at click time. Only ChangeV2PayPaytype assigns it, and
     * it starts equal to normalinitpaytype's default of 1019.
     */
    private Integer normalpaytype = 1019;
    //如果是立即支付模板那么就使用directpay方式，只需要立即支付模板的变量
    private UserPayGiftInfo giftInfo = null;
    /**
     * Ensures InitUI runs on the first focus gain only. Later focus changes, such as returning
     * from a payment screen, do not reload the gift info.
     */
    private Boolean isload = true;
    /**
     * The raw "&"-separated option string from the intent. An empty value means no client options,
     * and every reader checks for empty before parsing it with LeDuUtil.GetPara.
     */
    private String paypara = "";
    /**
     * Parsed from paypara's hidequickpay. Only the old-layout normal template reads it.
     */
    private boolean hidequickpay = false;
    private CommandHelper helper = null;
    ///支付其他信息
    private String giftype = "";
    /**
     * Parsed from paypara's paytype with a default of 1018. The field is read only in InitUI's
     * paypaneldirectpay branch; the other methods declare locals of the same name.
     */
    private int paytype = 1018;
    /**
     * paymoney and specialpaytype come from paypara. They are handed to SetOtherPayListener,
     * reused for a locally built gift info, and drive the V2 directpay option, which is disabled
     * when paymoney is zero or less.
     */
    private int paymoney = 0;
    private int specialpaytype = 0;
    /**
     * Extra parameters forwarded on every payment call. It starts as paypara's pluspara, and
     * HandlePayInfo appends the gift info's own plus-parameters with an "&".
     */
    private String pluspara = "";
    /**
     * Becomes true when a repeat-pay result hands back a template. HandlePayInfo then keeps that
     * template instead of overwriting it with the client's giftype.
     */
    private Boolean rehandlegiftinfo = false;
    private ImageLoader loader = null;
    //普通支付的模板样式
    private Integer commonpaytype = 2;
    /**
     * Created with the activity on the main thread, so messages posted from the loading thread,
     * the countdown timer or click handlers all run PayHandler on the UI thread.
     */
    private Handler callback = new Handler() {
        public void handleMessage(Message msg) {
            PayHandler(msg);
        }
    };
    /**
     * Text from the intent's reason extra. When it is non-empty, the old-layout templates show it
     * in pay_reason in place of the layout's own text.
     */
    private String payreason = "";


    /**
     * Dispatches on message codes. Codes 10000623 and 10000625 to 10000628 switch templates,
     * 10000105 and 10000624 forward payment events to paytool, 10000106 and 10000107 serve the SMS
     * notice and the countdown, and 10000113 runs template selection.
     */
    private void PayHandler(Message msg) {
        switch (msg.what) {
            // Posted by the "other payment" buttons of the themed templates. Marking the gift info
            // "none" makes any later HandlePayInfo pass fall to the normal template, and the try
            // keeps a failing setter from blocking the switch.
            case 10000623:
                try {
                    if (giftInfo != null) {
                        giftInfo.setGiftType("none");
                    }
                } catch (Exception exp) {
                }
                InitNormalPayUI();
                break;
            case 10000105:
                // A message without an object forwards an empty string rather than null.
                String prepayon = msg.obj != null ? msg.obj.toString() : "";
                paytool.UpdateOrderPrePayOn(prepayon);
                break;
            // Posted by onActivityResult with the pay_result extra. Messages without an object are
            // dropped.
            case 10000624:
                if (msg.obj != null) {
                    paytool.HandleWeiXinPayResult(msg.obj.toString());
                }
                break;
            // Codes 10000625 to 10000628 rebuild the libao and jicheng templates. Each rebuild
            // resets its own default amount and special type.
            case 10000625:
                InitLiBaoPayUI();
                break;
            case 10000626:
                InitJiChengPayUI();
                break;
            case 10000627:
                InitJiChengXiaZaiPayUI();
                break;
            case 10000628:
                InitJiChengPuTongPayUI();
                break;

            /*新用户支付相关消息*/
            case 10000107:
                //画新用户支付页面
                if (timerimgcnt > 16) {
                    // Tick 17 finds timerimgcnt at 17. The code stops the timer and closes the
                    // screen, so the countdown lasts sixteen shown frames, roughly sixteen
                    // seconds. The try covers a timer already cancelled by a tap.
                    try {
                        timerimgcnt = 1;
                        task.cancel();
                        timer.cancel();
                        task = null;
                        timer = null;
                    } catch (Exception e) {
                    }
                    finish();
                } else {
                    // On tick 1, timerimgcnt is 1, so imgs[0] is shown and the counter moves to 2.
                    // On tick 16, imgs[15], the last frame, is shown.
                    newusergift_num.setBackgroundResource(imgs[timerimgcnt - 1]);
                    timerimgcnt++;
                }
                break;
            // Shows an error notice asking the user to allow the SMS send or turn off SMS
            // interception, then retry.
            case 10000106:
                new AlertDialogPopUp(ctx, AlertDialogInfo.BuildNoticeAlertDialog(AlertDialogInfo.AlertDialogPicTypeEnum.Error, "提示", "充值请求提交失败，请在提示发送短信时选择允许或者在拦截短信设置中选择关闭，请检查后重试，成功后畅享精彩阅读。")).ShowPopupFromButton(ctx);
                break;

            // Posted by InitUI after the gift info is ready, and by repeat pay when it returns a
            // new template.
            case 10000113:
                //开始判断是否需要新进行支付数据拼装
                HandlePayInfo();
                break;
        }
    }

    ;

    /*畅读爽读*/
    private LinearLayout changdupay;
    private Button changdupay_submit, changdupay_commonpay;
    private CheckBox changdupay_autopay;
    private ImageView changdupay_cancel;
    private TextView changdupay_text;
             /*畅读爽读*/
    /*活动类支付*/
    ///活动支付
    private RelativeLayout giftpay_normalpay;
    private Button giftpay_submit;
    private ImageButton giftpay_cancel;
            /*活动类支付*/

    /*普通支付*/
    //普通支付
    private RelativeLayout normalpay_header;
    private Button normalpay_btn_quickpay;
    private TextView pay_reason;
    /*普通支付*/

    /*连续点击两次充值*/
    private RelativeLayout repeatpay_header;
    private Button repeatpay_cancel, repeatpay_submit;
    private TextView repeatpay_intro;
    private String repeatpay_notifyno;
    /*连续点击两次充值*/

    /*礼包相关变量*/
    //礼包支付变量
    private CheckBox libaopay_30, libaopay_50, libaopay_100, libaopay_200;
    private LinearLayout libaopay_pay, libaopay_alipay, libaopay_cardpay, libaopay_weixinpay, libaopay_otherpay;
    private ImageView libaopay_cancel;
    private ImageView libaopay_alipay_icon, libaopay_cardpay_icon, libaopay_weixinpay_icon;
              /*礼包相关变量*/

    /*一元畅读*/
    //一元畅读相关变量
    private RelativeLayout yuanchangdu_exit, yuanchangdu_btn_sms, yuanchangdu_btn_weixin, yuanchangdu_btn_alipay, yuanchangdu_btn_bankpay;
    private ImageView yuanchangdu_cancel, yuanchangdu_sms_icon, yuanchangdu_weixin_icon;
    private ImageView yuanchangdu_alipay_icon, yuanchangdu_bankpay_icon;
    private TextView yuanchangdu_exit_text, yuanchangdu_sms_text, yuanchangdu_weixin_text, yuanchangdu_alipay_text, yuanchangdu_bankpay_text;
    private LinearLayout yuanchangdu_paypanel;
             /*一元畅读*/


          /*吉：畅读支付模版*/
    private LinearLayout jicheng_alipay, jicheng_cardpay, jicheng_weixinpay, jicheng_paybutton, jicheng_otherpay;
    private Button jicheng_tab_changdu, jicheng_tab_xiazai, jicheng_tab_putong, jicheng_quickpay;
    private ImageView jicheng_cancel;
    private CheckBox jicheng_cb_1, jicheng_cb_2, jicheng_cb_3, jicheng_cb_4;
    private ImageView jicheng_alipay_icon, jicheng_cardpay_icon, jicheng_weixinpay_icon;
             /*吉：畅读支付模版*/


    /*切换支付方式*/
    private void ChangeV2PayPaytype(int paytype) {
        /*默认的Tag情况*/
        switch (paytype) {
            // Each case clears the backgrounds of the other five tiles, borders one tile, sets the
            // header text and records normalpaytype. Types 1021, 1020, 1001, 1019 and 1018 show
            // the style 1 amount panel.
            case 1021:
                v2pay_alipay.setBackgroundResource(0);
                v2pay_bank.setBackgroundResource(0);
                v2pay_chongzhika.setBackgroundResource(R.drawable.border_style13);
                v2pay_juhe.setBackgroundResource(0);
                v2pay_sms.setBackgroundResource(0);
                v2pay_weixin.setBackgroundResource(0);
                header_text.setText("充值卡支付");
                pay_ui_sytle_1.setVisibility(View.VISIBLE);
                pay_ui_sytle_2.setVisibility(View.GONE);
                normalpaytype = 1021;
                break;
            case 1020:
                v2pay_alipay.setBackgroundResource(0);
                v2pay_bank.setBackgroundResource(R.drawable.border_style13);
                v2pay_chongzhika.setBackgroundResource(0);
                v2pay_juhe.setBackgroundResource(0);
                v2pay_sms.setBackgroundResource(0);
                v2pay_weixin.setBackgroundResource(0);
                header_text.setText("银联支付");
                pay_ui_sytle_1.setVisibility(View.VISIBLE);
                pay_ui_sytle_2.setVisibility(View.GONE);
                normalpaytype = 1020;

                break;
            case 1001:
                v2pay_alipay.setBackgroundResource(R.drawable.border_style13);
                v2pay_bank.setBackgroundResource(0);
                v2pay_chongzhika.setBackgroundResource(0);
                v2pay_juhe.setBackgroundResource(0);
                v2pay_sms.setBackgroundResource(0);
                v2pay_weixin.setBackgroundResource(0);
                header_text.setText("支付宝支付");
                pay_ui_sytle_1.setVisibility(View.VISIBLE);
                pay_ui_sytle_2.setVisibility(View.GONE);
                normalpaytype = 1001;

                break;
            case 1019:
                v2pay_alipay.setBackgroundResource(0);
                v2pay_bank.setBackgroundResource(0);
                v2pay_chongzhika.setBackgroundResource(0);
                v2pay_juhe.setBackgroundResource(0);
                v2pay_sms.setBackgroundResource(0);
                v2pay_weixin.setBackgroundResource(R.drawable.border_style13);
                header_text.setText("微信支付");
                pay_ui_sytle_1.setVisibility(View.VISIBLE);
                pay_ui_sytle_2.setVisibility(View.GONE);
                normalpaytype = 1019;
                break;
            case 1018:
                v2pay_alipay.setBackgroundResource(0);
                v2pay_bank.setBackgroundResource(0);
                v2pay_chongzhika.setBackgroundResource(0);
                v2pay_juhe.setBackgroundResource(R.drawable.border_style13);
                v2pay_sms.setBackgroundResource(0);
                v2pay_weixin.setBackgroundResource(0);
                header_text.setText("聚合支付");
                pay_ui_sytle_1.setVisibility(View.VISIBLE);
                pay_ui_sytle_2.setVisibility(View.GONE);
                normalpaytype = 1018;
                break;
            // 1030 is the only type that shows the style 2 panel of fixed 10 buttons and hides
            // style 1.
            case 1030:
                v2pay_alipay.setBackgroundResource(0);
                v2pay_bank.setBackgroundResource(0);
                v2pay_chongzhika.setBackgroundResource(0);
                v2pay_juhe.setBackgroundResource(0);
                v2pay_sms.setBackgroundResource(R.drawable.border_style13);
                v2pay_weixin.setBackgroundResource(0);
                header_text.setText("话费/短信支付");
                pay_ui_sytle_2.setVisibility(View.VISIBLE);
                pay_ui_sytle_1.setVisibility(View.GONE);
                normalpaytype = 1030;
                break;
            // Any other value, including a non-numeric tag handled upstream, gets the same result
            // as 1019. For example, 9999 highlights the weixin tile and sets normalpaytype to
            // 1019.
            default:
                v2pay_alipay.setBackgroundResource(0);
                v2pay_bank.setBackgroundResource(0);
                v2pay_chongzhika.setBackgroundResource(0);
                v2pay_juhe.setBackgroundResource(0);
                v2pay_sms.setBackgroundResource(0);
                v2pay_weixin.setBackgroundResource(R.drawable.border_style13);
                header_text.setText("微信支付");
                pay_ui_sytle_1.setVisibility(View.VISIBLE);
                pay_ui_sytle_2.setVisibility(View.GONE);
                normalpaytype = 1019;
                break;
        }


    }

    ;
    /*切换支付方式*/

    /*支付信息获取*/
    private Integer GetLiBaoPayType() {
        // Maps the chosen libao amount to a special pay type: 30 to 3, 50 to 4, 100 to 5 and 200
        // to 6. Any other amount gets 3, the same as 30.
        Integer liaopaytype = 3;
        switch (libaopaymoney) {
            case 30:
                liaopaytype = 3;
                break;
            case 50:
                liaopaytype = 4;
                break;
            case 100:
                liaopaytype = 5;
                break;
            case 200:
                liaopaytype = 6;
                break;
            default:
                liaopaytype = 3;
                break;
        }
        return liaopaytype;
    }


    /**
     * Runs on the main thread when message 10000113 arrives. It hides the loading popup first, so
     * every branch below, including finish and the async repeat pay, starts with the popup gone.
     */
    private void HandlePayInfo() {
        UserPayGiftInfo tmpinfo = this.giftInfo;
        LoadingPopUp.HidePopup();
        // A null gift info, for example when the service returns nothing, falls back to the normal
        // template without merging parameters.
        if (tmpinfo == null) {
            //图中的普通支付模板没有其他信息,那么就需要使用普通支付UI来展示
            InitNormalPayUI();
        } else {
            //图中有需要额外处理的支付参数
            if (!paypara.equalsIgnoreCase("")) {
                //客户端指定了giftype时，用客户端的giftype覆盖返回的模板类型
                if (!giftype.equalsIgnoreCase("") && !rehandlegiftinfo) {
                    // A client giftype overrides the server's template only when paypara was
                    // given, giftype is non-empty, and the gift info did not come from repeat pay.
                    tmpinfo.setGiftType(giftype);
                    this.giftInfo = tmpinfo;
                }
            }
            // Each pass appends. With pluspara "a=1" and gift plus-parameters "b=2", payments
            // carry "a=1&b=2"; an empty pluspara simply takes "b=2".
            if (this.giftInfo.getPlusPara() != null && !this.giftInfo.getPlusPara().equalsIgnoreCase("")) {
                //需要处理图中的非客户端支付参数,比如渠道
                if (pluspara.equalsIgnoreCase("")) {
                    pluspara = this.giftInfo.getPlusPara();
                } else {
                    pluspara = pluspara + "&" + this.giftInfo.getPlusPara();
                }
            }
            // Stored app-wide before any template is built, so each path below, including
            // directpay, sees the flag for this gift info.
            application.setIsNeedTwoSubmitToPay(tmpinfo.isNeedTwoSubmitTopay());
            //开始根据图中的giftype确定启用的支付模板
            if (tmpinfo.getGiftType().equalsIgnoreCase("none")) {
                // Gift types are compared ignoring case. The chain below maps each known name to
                // one template method.
                InitNormalPayUI();
            } else if (tmpinfo.getGiftType().equalsIgnoreCase("paygiftvip")) {
                //礼包或者充值卡提示
                InitPayGiftPayUI();
            } else if (tmpinfo.getGiftType().equalsIgnoreCase("directpay")) {
                //直接支付无模板支付
                this.paytool.UserPay(tmpinfo.getDirectPayType(), tmpinfo.getPayMoney(), specialpaytype, pluspara);
                // Direct pay shows no template. The activity closes right after UserPay starts,
                // using the client's specialpaytype rather than the gift info's.
                finish();
            } else if (tmpinfo.getGiftType().equalsIgnoreCase("changdupay")) {
                //畅读模板支付
                InitChangDuPay();
            } else if (tmpinfo.getGiftType().equalsIgnoreCase("libaopay")) {
                //礼包模板支付
                InitLiBaoPayUI();
            } else if (tmpinfo.getGiftType().equalsIgnoreCase("testui")) {
                //测试UI
                InitTestUI();
            } else if (tmpinfo.getGiftType().equalsIgnoreCase("jichengpay")) {
                //吉:畅读模板支付(详情)
                InitJiChengPayUI();
            } else if (tmpinfo.getGiftType().equalsIgnoreCase("jichengxiazaipay")) {
                //吉:畅读模版支付2(下载版)
                InitJiChengXiaZaiPayUI();
            } else if (tmpinfo.getGiftType().equalsIgnoreCase("jichengputongpay")) {
                //吉:畅读模版支付2(普通版)
                InitJiChengPuTongPayUI();
            } else if (tmpinfo.getGiftType().equalsIgnoreCase("newusergiftpay")) {
                //新用户支付模板支付
                InitNewUserGiftPayUI();
            } else if (tmpinfo.getGiftType().equalsIgnoreCase("huafeipay")) {
                //话费支付模板支付
                InitHuaFeiGiftPayUI();
            } else if (tmpinfo.getGiftType().equalsIgnoreCase("oneyuanchangdu")) {
                // The argument is the type code InitYuanChangDuPayUI switches on: 1 here, 10 for
                // tenyuanchangdu and 2 for yiyuanwutian.
                InitYuanChangDuPayUI(1);
            } else if (tmpinfo.getGiftType().equalsIgnoreCase("tenyuanchangdu")) {
                InitYuanChangDuPayUI(10);
            } else if (tmpinfo.getGiftType().equalsIgnoreCase("repeatpay")) {
                // Loads asynchronously. The screen keeps its current content until the repeat-pay
                // result arrives.
                InitRepeatPayData();
            } else if (tmpinfo.getGiftType().equalsIgnoreCase("paypanel")) {
                InitPayPanelPayUI();
            } else if (tmpinfo.getGiftType().equalsIgnoreCase("yiyuanwutian")) {
                InitYuanChangDuPayUI(2);
            } else {
                // An unknown gift type falls back to the normal template.
                InitNormalPayUI();
            }
        }
    }

    /**
     * Sizes this template against a 720 by 1280 reference using the decor view's visible frame,
     * then wires three buttons. Cancel closes, commonpay switches to the normal template, and
     * submit pays with the gift info's values.
     */
    private void InitChangDuPay() {
        setContentView(R.layout.activity_pay_changdu);
        changdupay = (LinearLayout) findViewById(R.id.pay_changdu);
        changdupay_submit = (Button) findViewById(R.id.pay_changdu_submit);
        changdupay_cancel = (ImageView) findViewById(R.id.pay_changdu_cancel);
        changdupay_commonpay = (Button) findViewById(R.id.pay_changdu_commonpay);

        //自动续费选项,当前隐藏
        changdupay_autopay = (CheckBox) findViewById(R.id.pay_changdu_autopay);
        changdupay_text = (TextView) findViewById(R.id.pay_changdu_text);
        loader.loadBackground(R.drawable.pay_changdu_bg, changdupay);

        int screenwidth = ((Activity) ctx).getWindowManager().getDefaultDisplay().getWidth();
        int screenheight = ((Activity) ctx).getWindowManager().getDefaultDisplay().getHeight();

        Rect rectangle = new Rect();
        Window window = ((Activity) ctx).getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(rectangle);
        int realwidth = rectangle.width();
        int realheight = rectangle.height();
        // Values are multiplied before dividing so integer division loses less. With a visible
        // height of 1920, the text top margin is 596 * 1920 / 1280 = 894 px.
        int changdutext_top = 596 * realheight / 1280;
        int changdutext_left = 75 * realwidth / 720;
        // The auto-renew box is always hidden here, whatever the layout sets.
        changdupay_autopay.setVisibility(View.GONE);
        RelativeLayout.LayoutParams cancelParams = (RelativeLayout.LayoutParams) changdupay_cancel.getLayoutParams();
        cancelParams.topMargin = 108 * realheight / 1280;
        cancelParams.rightMargin = 42 * realwidth / 720;
        changdupay_cancel.setLayoutParams(cancelParams);


        LinearLayout.LayoutParams textParams = (LinearLayout.LayoutParams) changdupay_text.getLayoutParams();
        textParams.topMargin = changdutext_top;
        textParams.leftMargin = changdutext_left;
        textParams.rightMargin = changdutext_left;
        changdupay_text.setLayoutParams(textParams);


        String temptext = "仅需10元,畅读所有书籍,有效期15天,即时开通";
        // Only this default text goes through LeDuUtil.ToDBC. A gift message that replaces it
        // below is shown unchanged.
        temptext = LeDuUtil.ToDBC(temptext);

        changdupay_text.setText(temptext);


        int subtop = 35 * realheight / 1280;
        LinearLayout.LayoutParams subParams = (LinearLayout.LayoutParams) changdupay_submit.getLayoutParams();
        subParams.topMargin = subtop;
        changdupay_submit.setLayoutParams(subParams);

        LinearLayout.LayoutParams commonParams = (LinearLayout.LayoutParams) changdupay_commonpay.getLayoutParams();
        commonParams.topMargin = subtop;
        changdupay_commonpay.setLayoutParams(commonParams);
        changdupay_submit.getPaint().setFakeBoldText(true);

        // The gift message must be non-null for this check. An empty message keeps the default
        // text.
        if (!this.giftInfo.getGiftmessage().equalsIgnoreCase("")) {
            changdupay_text.setText(this.giftInfo.getGiftmessage());
        }
        // An empty application text keeps the layout's own button label.
        if (!application.getChangdutext().equalsIgnoreCase("")) {
            changdupay_submit.setText(application.getChangdutext());
        }
        changdupay_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        changdupay_commonpay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callback.sendEmptyMessage(10000623);
            }
        });

        changdupay_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pays with the gift info's direct type, amount and special type, so all three
                // must be filled before this template is used.
                paytool.UserPay(giftInfo.getDirectPayType(), giftInfo.getPayMoney(), giftInfo.getSpecialPayType(), pluspara);
            }
        });
    }

    /**
     * Wires the smspay layout. Every amount button pays 10 with the gift info's direct type, and
     * SetOtherPayListener receives true where the normal template passes false.
     */
    private void InitHuaFeiGiftPayUI() {
        setContentView(R.layout.activity_pay_smspay);
        header = (RelativeLayout) findViewById(R.id.header);
        pay_10 = (RelativeLayout) findViewById(R.id.pay_10);
        pay_10_changdu = (RelativeLayout) findViewById(R.id.pay_10_changdu);
        pay_10_xiazai = (RelativeLayout) findViewById(R.id.pay_10_xiazai);
        pay_10_luck = (RelativeLayout) findViewById(R.id.pay_10_luck);

        paytool.SetOtherPayListener(ctx,
                this.getWindow().getDecorView(),
                true,
                this.paymoney,
                this.specialpaytype,
                this.pluspara);
        header.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
        pay_10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The four buttons differ only in special type: 0 for the plain one, then 20, 11
                // and 22.
                paytool.UserPay(giftInfo.getDirectPayType(), 10, 0, pluspara);
            }
        });
        pay_10_changdu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paytool.UserPay(giftInfo.getDirectPayType(), 10, 20, pluspara);
            }
        });
        pay_10_xiazai.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paytool.UserPay(giftInfo.getDirectPayType(), 10, 11, pluspara);
            }
        });
        pay_10_luck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paytool.UserPay(giftInfo.getDirectPayType(), 10, 22, pluspara);
            }
        });


    }

    /**
     * Resets the amount to 90 with special 18 before inflating, matching the third box, which is
     * checked below. A tab switch back to this template therefore also restores that default.
     */
    private void InitJiChengPayUI() {

        this.jicheng_paymoney = 90;
        this.jicheng_specialpaytype = 18;
        setContentView(R.layout.activity_pay_jicheng_changdu);
        jicheng_cancel = (ImageView) findViewById(R.id.pay_jicheng_cancel);
        jicheng_alipay = (LinearLayout) findViewById(R.id.pay_jicheng_alipay);
        jicheng_cardpay = (LinearLayout) findViewById(R.id.pay_jicheng_cardpay);
        jicheng_weixinpay = (LinearLayout) findViewById(R.id.pay_jicheng_weixinpay);
        jicheng_paybutton = (LinearLayout) findViewById(R.id.pay_jicheng_paybutton);
        jicheng_otherpay = (LinearLayout) findViewById(R.id.pay_jicheng_otherpay);
        jicheng_quickpay = (Button) findViewById(R.id.pay_jicheng_quickpay);
        jicheng_cb_1 = (CheckBox) findViewById(R.id.pay_jicheng_cb_1);
        jicheng_cb_2 = (CheckBox) findViewById(R.id.pay_jicheng_cb_2);
        jicheng_cb_3 = (CheckBox) findViewById(R.id.pay_jicheng_cb_3);
        jicheng_cb_4 = (CheckBox) findViewById(R.id.pay_jicheng_cb_4);
        // Checked before the listeners are attached, so the listener does not fire here and the
        // defaults set above stay in force.
        jicheng_cb_3.setChecked(true);
        jicheng_cb_1.setOnCheckedChangeListener(jicheng_changduOnCheckedChangeListener);
        jicheng_cb_2.setOnCheckedChangeListener(jicheng_changduOnCheckedChangeListener);
        jicheng_cb_3.setOnCheckedChangeListener(jicheng_changduOnCheckedChangeListener);
        jicheng_cb_4.setOnCheckedChangeListener(jicheng_changduOnCheckedChangeListener);
        jicheng_alipay_icon = (ImageView) findViewById(R.id.pay_jicheng_alipay_icon);
        jicheng_cardpay_icon = (ImageView) findViewById(R.id.pay_jicheng_cardpay_icon);
        jicheng_weixinpay_icon = (ImageView) findViewById(R.id.pay_jicheng_weixinpay_icon);
        jicheng_tab_changdu = (Button) findViewById(R.id.pay_jicheng_tab_changdu);
        jicheng_tab_xiazai = (Button) findViewById(R.id.pay_jicheng_tab_xiazai);
        jicheng_tab_putong = (Button) findViewById(R.id.pay_jicheng_tab_putong);
        backgroundrl = (RelativeLayout) findViewById(R.id.pay_jichengpay);
        loader.loadBackground(R.drawable.pay_jicheng_changdu_bg, backgroundrl);

        int screenwidth = ((Activity) ctx).getWindowManager().getDefaultDisplay().getWidth();
        int screenheight = ((Activity) ctx).getWindowManager().getDefaultDisplay().getHeight();
        Rect rectangle = new Rect();
        Window window = ((Activity) ctx).getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(rectangle);
        int realwidth = rectangle.width();
        int realheight = rectangle.height();
        //充值按钮


        RelativeLayout.LayoutParams paybuttonparams = (RelativeLayout.LayoutParams) jicheng_paybutton.getLayoutParams();
        // Vertical values scale by height and horizontal ones by width. With a 1920 px visible
        // height, the pay row sits at 1022 * 1920 / 1280 = 1533 px and is 180 px tall.
        paybuttonparams.topMargin = 1022 * realheight / 1280;
        paybuttonparams.height = 120 * realheight / 1280;
        jicheng_paybutton.setLayoutParams(paybuttonparams);

        //快速充值按钮
        RelativeLayout.LayoutParams quickpaybuttonparams = (RelativeLayout.LayoutParams) jicheng_quickpay.getLayoutParams();
        quickpaybuttonparams.topMargin = 348 * realheight / 1280;
        quickpaybuttonparams.height = 142 * realheight / 1280;
        quickpaybuttonparams.leftMargin = 68 * realwidth / 720;
        quickpaybuttonparams.rightMargin = 68 * realwidth / 720;
        jicheng_quickpay.setLayoutParams(quickpaybuttonparams);
        jicheng_quickpay.getPaint().setFakeBoldText(true);
        RelativeLayout.LayoutParams otherpayparams = (RelativeLayout.LayoutParams) jicheng_otherpay.getLayoutParams();
        otherpayparams.topMargin = 1152 * realheight / 1280;
        otherpayparams.height = 98 * realheight / 1280;
        jicheng_otherpay.setLayoutParams(otherpayparams);

        //支付方式
        Integer paytype1top = 638 * realheight / 1280;
        Integer paytype2top = 732 * realheight / 1280;
        Integer paytype3top = 826 * realheight / 1280;
        Integer paytype4top = 922 * realheight / 1280;

        Integer paytypeheight = 114 * realheight / 1280;
        LinearLayout.LayoutParams alipayparams = (LinearLayout.LayoutParams) jicheng_alipay.getLayoutParams();
        alipayparams.height = paytypeheight;
        jicheng_alipay.setLayoutParams(alipayparams);

        LinearLayout.LayoutParams cardpayparams = (LinearLayout.LayoutParams) jicheng_cardpay.getLayoutParams();
        cardpayparams.height = paytypeheight;
        jicheng_cardpay.setLayoutParams(cardpayparams);

        LinearLayout.LayoutParams weixinpayparams = (LinearLayout.LayoutParams) jicheng_weixinpay.getLayoutParams();
        weixinpayparams.height = paytypeheight;
        jicheng_weixinpay.setLayoutParams(weixinpayparams);

        //支付关闭图标
        RelativeLayout.LayoutParams cancelparams = (RelativeLayout.LayoutParams) jicheng_cancel.getLayoutParams();
        // The close icon is a square sized from the height, while both of its margins use the
        // width ratio.
        cancelparams.width = 80 * realheight / 1280;
        cancelparams.height = 80 * realheight / 1280;
        cancelparams.rightMargin = 10 * realwidth / 720;
        cancelparams.topMargin = 10 * realwidth / 720;
        jicheng_cancel.setLayoutParams(cancelparams);


        //金额选项
        int paybutton_left = 90 * realwidth / 720;
        // All four amount boxes share a left margin of 90 * realwidth / 720 and sit at the tops
        // computed above, about 94 reference pixels apart.
        RelativeLayout.LayoutParams jicheng_cb_1params = (RelativeLayout.LayoutParams) jicheng_cb_1.getLayoutParams();
        jicheng_cb_1params.topMargin = paytype1top;
        jicheng_cb_1params.leftMargin = paybutton_left;
        jicheng_cb_1.setLayoutParams(jicheng_cb_1params);

        RelativeLayout.LayoutParams jicheng_cb_2params = (RelativeLayout.LayoutParams) jicheng_cb_2.getLayoutParams();
        jicheng_cb_2params.topMargin = paytype2top;
        jicheng_cb_2params.leftMargin = paybutton_left;
        jicheng_cb_2.setLayoutParams(jicheng_cb_2params);

        RelativeLayout.LayoutParams jicheng_cb_3params = (RelativeLayout.LayoutParams) jicheng_cb_3.getLayoutParams();
        jicheng_cb_3params.topMargin = paytype3top;
        jicheng_cb_3params.leftMargin = paybutton_left;
        jicheng_cb_3.setLayoutParams(jicheng_cb_3params);


        RelativeLayout.LayoutParams jicheng_cb_4params = (RelativeLayout.LayoutParams) jicheng_cb_4.getLayoutParams();
        jicheng_cb_4params.topMargin = paytype4top;
        jicheng_cb_4params.leftMargin = paybutton_left;
        jicheng_cb_4.setLayoutParams(jicheng_cb_4params);


        Integer paytypeiconwidth = 64 * realwidth / 720;

        LinearLayout.LayoutParams alipay_icon_params = (LinearLayout.LayoutParams) jicheng_alipay_icon.getLayoutParams();
        alipay_icon_params.width = paytypeiconwidth;
        alipay_icon_params.height = paytypeiconwidth;
        jicheng_alipay_icon.setLayoutParams(alipay_icon_params);

        LinearLayout.LayoutParams cardpay_icon_params = (LinearLayout.LayoutParams) jicheng_cardpay_icon.getLayoutParams();
        cardpay_icon_params.width = paytypeiconwidth;
        cardpay_icon_params.height = paytypeiconwidth;
        jicheng_cardpay_icon.setLayoutParams(cardpay_icon_params);

        LinearLayout.LayoutParams weixinpay_icon_params = (LinearLayout.LayoutParams) jicheng_weixinpay_icon.getLayoutParams();
        weixinpay_icon_params.width = paytypeiconwidth;
        weixinpay_icon_params.height = paytypeiconwidth;
        jicheng_weixinpay_icon.setLayoutParams(weixinpay_icon_params);


        //tab
        RelativeLayout.LayoutParams jicheng_tab_changduparams = (RelativeLayout.LayoutParams) jicheng_tab_changdu.getLayoutParams();
        jicheng_tab_changduparams.leftMargin = 24 * realwidth / 720;
        jicheng_tab_changduparams.topMargin = 80 * realheight / 1280;
        jicheng_tab_changdu.setLayoutParams(jicheng_tab_changduparams);

        RelativeLayout.LayoutParams jicheng_tab_xiazaiparams = (RelativeLayout.LayoutParams) jicheng_tab_xiazai.getLayoutParams();
        jicheng_tab_xiazaiparams.topMargin = 80 * realheight / 1280;
        jicheng_tab_xiazai.setLayoutParams(jicheng_tab_xiazaiparams);

        RelativeLayout.LayoutParams jicheng_tab_puttongparams = (RelativeLayout.LayoutParams) jicheng_tab_putong.getLayoutParams();
        jicheng_tab_puttongparams.topMargin = 80 * realheight / 1280;
        jicheng_tab_putong.setLayoutParams(jicheng_tab_puttongparams);
        // The three tabs are identical in every jicheng template. They post 10000626, 10000627 or
        // 10000628, which rebuild the whole content view and reset that template's amount.
        jicheng_tab_changdu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callback.sendEmptyMessage(10000626);
            }
        });

        jicheng_tab_putong.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callback.sendEmptyMessage(10000628);
            }
        });
        jicheng_tab_xiazai.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callback.sendEmptyMessage(10000627);
            }
        });
        //关闭按钮
        jicheng_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        //更多支付
        jicheng_otherpay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Switches to the normal template through message 10000623, which first marks the
                // gift info "none".
                callback.sendEmptyMessage(10000623);
            }
        });

        jicheng_quickpay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Creates paytool and a gift info lazily when either is null. A missing gift info
                // becomes a 10-unit payment with the recommended type and special 0.
                if (paytool == null) {
                    paytool = new PayUtility();
                    paytool.InitUtility(ctx, callback);
                }

                if (giftInfo == null) {
                    giftInfo = new UserPayGiftInfo();
                    giftInfo.setPayMoney(10);
                    giftInfo.setDirectPayType(paytool.GetRecommendPayType(ctx));
                    giftInfo.setSpecialPayType(0);
                }
                paytool.UserPay(giftInfo.getDirectPayType(),
                        giftInfo.getPayMoney(),
                        giftInfo.getSpecialPayType(),
                        pluspara);
            }
        });
        //支付宝支付
        jicheng_alipay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The alipay, card and weixin rows pay 1001, 1023 and 1019 with whatever amount
                // and special type the checkbox listener last stored.
                paytool.UserPay(1001, jicheng_paymoney, jicheng_specialpaytype, pluspara);
            }
        });

        //卡支付
        jicheng_cardpay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paytool.UserPay(1023, jicheng_paymoney, jicheng_specialpaytype, pluspara);
            }
        });
        //微信支付
        jicheng_weixinpay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paytool.UserPay(1019, jicheng_paymoney, jicheng_specialpaytype, pluspara);
            }
        });

    }


    /**
     * Makes the four boxes act as a single choice. For example, a tap on box 1 while box 3 is
     * checked clears all four; box 3's own nested callback arrives with isChecked false and only
     * clears again; box 1 is then re-checked and 30 with special 16 is stored.
     */
    private CheckBox.OnCheckedChangeListener jicheng_changduOnCheckedChangeListener = new CheckBox.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            jicheng_cb_1.setChecked(false);
            jicheng_cb_2.setChecked(false);
            jicheng_cb_3.setChecked(false);
            jicheng_cb_4.setChecked(false);
            // Tapping the box that is already checked arrives with isChecked false. All boxes end
            // up unchecked and the stored amount keeps its previous value.
            if (isChecked) {
                CheckBox cb = (CheckBox) buttonView;
                cb.setChecked(true);
                switch (cb.getId()) {
                    case R.id.pay_jicheng_cb_1:
                        jicheng_paymoney = 30;
                        jicheng_specialpaytype = 16;
                        break;
                    case R.id.pay_jicheng_cb_2:
                        jicheng_paymoney = 60;
                        jicheng_specialpaytype = 17;
                        break;
                    case R.id.pay_jicheng_cb_3:
                        jicheng_paymoney = 90;
                        jicheng_specialpaytype = 18;
                        break;
                    case R.id.pay_jicheng_cb_4:
                        jicheng_paymoney = 300;
                        jicheng_specialpaytype = 19;
                        break;
                }
            }

        }
    };


    /**
     * Starts at 100 with special 5 before any box is touched. The row buttons below pass special 0
     * regardless, so only the amount matters on this template.
     */
    private void InitJiChengPuTongPayUI() {
        this.jicheng_paymoney = 100;
        this.jicheng_specialpaytype = 5;
        setContentView(R.layout.activity_pay_jicheng_putong);
        jicheng_cancel = (ImageView) findViewById(R.id.pay_jicheng_cancel);
        jicheng_alipay = (LinearLayout) findViewById(R.id.pay_jicheng_alipay);
        jicheng_cardpay = (LinearLayout) findViewById(R.id.pay_jicheng_cardpay);
        jicheng_weixinpay = (LinearLayout) findViewById(R.id.pay_jicheng_weixinpay);
        jicheng_paybutton = (LinearLayout) findViewById(R.id.pay_jicheng_paybutton);
        jicheng_otherpay = (LinearLayout) findViewById(R.id.pay_jicheng_otherpay);
        jicheng_quickpay = (Button) findViewById(R.id.pay_jicheng_quickpay);
        jicheng_cb_1 = (CheckBox) findViewById(R.id.pay_jicheng_cb_1);
        jicheng_cb_2 = (CheckBox) findViewById(R.id.pay_jicheng_cb_2);
        jicheng_cb_3 = (CheckBox) findViewById(R.id.pay_jicheng_cb_3);
        jicheng_cb_4 = (CheckBox) findViewById(R.id.pay_jicheng_cb_4);
        jicheng_cb_3.setChecked(true);
        jicheng_cb_1.setOnCheckedChangeListener(jicheng_putongOnCheckedChangeListener);
        jicheng_cb_2.setOnCheckedChangeListener(jicheng_putongOnCheckedChangeListener);
        jicheng_cb_3.setOnCheckedChangeListener(jicheng_putongOnCheckedChangeListener);
        jicheng_cb_4.setOnCheckedChangeListener(jicheng_putongOnCheckedChangeListener);
        jicheng_alipay_icon = (ImageView) findViewById(R.id.pay_jicheng_alipay_icon);
        jicheng_cardpay_icon = (ImageView) findViewById(R.id.pay_jicheng_cardpay_icon);
        jicheng_weixinpay_icon = (ImageView) findViewById(R.id.pay_jicheng_weixinpay_icon);
        jicheng_tab_changdu = (Button) findViewById(R.id.pay_jicheng_tab_changdu);
        jicheng_tab_xiazai = (Button) findViewById(R.id.pay_jicheng_tab_xiazai);
        jicheng_tab_putong = (Button) findViewById(R.id.pay_jicheng_tab_putong);
        backgroundrl = (RelativeLayout) findViewById(R.id.pay_jichengpay);
        loader.loadBackground(R.drawable.pay_jicheng_putong_bg, backgroundrl);

        int screenwidth = ((Activity) ctx).getWindowManager().getDefaultDisplay().getWidth();
        int screenheight = ((Activity) ctx).getWindowManager().getDefaultDisplay().getHeight();
        Rect rectangle = new Rect();
        Window window = ((Activity) ctx).getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(rectangle);
        int realwidth = rectangle.width();
        int realheight = rectangle.height();
        //充值按钮
        RelativeLayout.LayoutParams paybuttonparams = (RelativeLayout.LayoutParams) jicheng_paybutton.getLayoutParams();
        paybuttonparams.topMargin = 910 * realheight / 1280;
        paybuttonparams.height = 120 * realheight / 1280;
        jicheng_paybutton.setLayoutParams(paybuttonparams);

        //快速充值按钮
        RelativeLayout.LayoutParams quickpaybuttonparams = (RelativeLayout.LayoutParams) jicheng_quickpay.getLayoutParams();
        quickpaybuttonparams.topMargin = 230 * realheight / 1280;
        quickpaybuttonparams.height = 142 * realheight / 1280;
        quickpaybuttonparams.leftMargin = 68 * realwidth / 720;
        quickpaybuttonparams.rightMargin = 68 * realwidth / 720;
        jicheng_quickpay.setLayoutParams(quickpaybuttonparams);
        jicheng_quickpay.getPaint().setFakeBoldText(true);
        RelativeLayout.LayoutParams otherpayparams = (RelativeLayout.LayoutParams) jicheng_otherpay.getLayoutParams();
        otherpayparams.topMargin = 1152 * realheight / 1280;
        otherpayparams.height = 98 * realheight / 1280;
        jicheng_otherpay.setLayoutParams(otherpayparams);

        //支付方式
        Integer paytype1top = 528 * realheight / 1280;
        Integer paytype2top = 622 * realheight / 1280;
        Integer paytype3top = 716 * realheight / 1280;
        Integer paytype4top = 812 * realheight / 1280;

        Integer paytypeheight = 114 * realheight / 1280;
        LinearLayout.LayoutParams alipayparams = (LinearLayout.LayoutParams) jicheng_alipay.getLayoutParams();
        alipayparams.height = paytypeheight;
        jicheng_alipay.setLayoutParams(alipayparams);

        LinearLayout.LayoutParams cardpayparams = (LinearLayout.LayoutParams) jicheng_cardpay.getLayoutParams();
        cardpayparams.height = paytypeheight;
        jicheng_cardpay.setLayoutParams(cardpayparams);

        LinearLayout.LayoutParams weixinpayparams = (LinearLayout.LayoutParams) jicheng_weixinpay.getLayoutParams();
        weixinpayparams.height = paytypeheight;
        jicheng_weixinpay.setLayoutParams(weixinpayparams);

        //支付关闭图标
        RelativeLayout.LayoutParams cancelparams = (RelativeLayout.LayoutParams) jicheng_cancel.getLayoutParams();
        cancelparams.width = 80 * realheight / 1280;
        cancelparams.height = 80 * realheight / 1280;
        cancelparams.rightMargin = 10 * realwidth / 720;
        cancelparams.topMargin = 10 * realwidth / 720;
        jicheng_cancel.setLayoutParams(cancelparams);


        //金额选项
        int paybutton_left = 90 * realwidth / 720;
        RelativeLayout.LayoutParams jicheng_cb_1params = (RelativeLayout.LayoutParams) jicheng_cb_1.getLayoutParams();
        jicheng_cb_1params.topMargin = paytype1top;
        jicheng_cb_1params.leftMargin = paybutton_left;
        jicheng_cb_1.setLayoutParams(jicheng_cb_1params);

        RelativeLayout.LayoutParams jicheng_cb_2params = (RelativeLayout.LayoutParams) jicheng_cb_2.getLayoutParams();
        jicheng_cb_2params.topMargin = paytype2top;
        jicheng_cb_2params.leftMargin = paybutton_left;
        jicheng_cb_2.setLayoutParams(jicheng_cb_2params);

        RelativeLayout.LayoutParams jicheng_cb_3params = (RelativeLayout.LayoutParams) jicheng_cb_3.getLayoutParams();
        jicheng_cb_3params.topMargin = paytype3top;
        jicheng_cb_3params.leftMargin = paybutton_left;
        jicheng_cb_3.setLayoutParams(jicheng_cb_3params);


        RelativeLayout.LayoutParams jicheng_cb_4params = (RelativeLayout.LayoutParams) jicheng_cb_4.getLayoutParams();
        jicheng_cb_4params.topMargin = paytype4top;
        jicheng_cb_4params.leftMargin = paybutton_left;
        jicheng_cb_4.setLayoutParams(jicheng_cb_4params);


        Integer paytypeiconwidth = 64 * realwidth / 720;

        LinearLayout.LayoutParams alipay_icon_params = (LinearLayout.LayoutParams) jicheng_alipay_icon.getLayoutParams();
        alipay_icon_params.width = paytypeiconwidth;
        alipay_icon_params.height = paytypeiconwidth;
        jicheng_alipay_icon.setLayoutParams(alipay_icon_params);

        LinearLayout.LayoutParams cardpay_icon_params = (LinearLayout.LayoutParams) jicheng_cardpay_icon.getLayoutParams();
        cardpay_icon_params.width = paytypeiconwidth;
        cardpay_icon_params.height = paytypeiconwidth;
        jicheng_cardpay_icon.setLayoutParams(cardpay_icon_params);

        LinearLayout.LayoutParams weixinpay_icon_params = (LinearLayout.LayoutParams) jicheng_weixinpay_icon.getLayoutParams();
        weixinpay_icon_params.width = paytypeiconwidth;
        weixinpay_icon_params.height = paytypeiconwidth;
        jicheng_weixinpay_icon.setLayoutParams(weixinpay_icon_params);


        //tab
        RelativeLayout.LayoutParams jicheng_tab_changduparams = (RelativeLayout.LayoutParams) jicheng_tab_changdu.getLayoutParams();
        jicheng_tab_changduparams.leftMargin = 24 * realwidth / 720;
        jicheng_tab_changduparams.topMargin = 80 * realheight / 1280;
        jicheng_tab_changdu.setLayoutParams(jicheng_tab_changduparams);

        RelativeLayout.LayoutParams jicheng_tab_xiazaiparams = (RelativeLayout.LayoutParams) jicheng_tab_xiazai.getLayoutParams();
        jicheng_tab_xiazaiparams.topMargin = 80 * realheight / 1280;
        jicheng_tab_xiazai.setLayoutParams(jicheng_tab_xiazaiparams);

        RelativeLayout.LayoutParams jicheng_tab_puttongparams = (RelativeLayout.LayoutParams) jicheng_tab_putong.getLayoutParams();
        jicheng_tab_puttongparams.topMargin = 80 * realheight / 1280;
        jicheng_tab_putong.setLayoutParams(jicheng_tab_puttongparams);
        jicheng_tab_changdu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callback.sendEmptyMessage(10000626);
            }
        });

        jicheng_tab_putong.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callback.sendEmptyMessage(10000628);
            }
        });
        jicheng_tab_xiazai.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callback.sendEmptyMessage(10000627);
            }
        });
        //关闭按钮
        jicheng_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        //更多支付
        jicheng_otherpay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callback.sendEmptyMessage(10000623);
            }
        });

        jicheng_quickpay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Quick pay here is fixed at type 1030, amount 10 and special 0, independent of
                // the gift info and the boxes.
                paytool.UserPay(1030, 10, 0, pluspara);
            }
        });
        //支付宝支付
        jicheng_alipay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes special 0 rather than jicheng_specialpaytype, so only jicheng_paymoney
                // varies between the four boxes.
                paytool.UserPay(1001, jicheng_paymoney, 0, pluspara);
            }
        });

        //卡支付
        jicheng_cardpay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paytool.UserPay(1023, jicheng_paymoney, 0, pluspara);
            }
        });
        //微信支付
        jicheng_weixinpay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paytool.UserPay(1019, jicheng_paymoney, 0, pluspara);
            }
        });

    }

    /**
     * Single-choice behaviour is the same as the changdu listener. This one stores 30, 50, 100 or
     * 200 and always special 0.
     */
    private CheckBox.OnCheckedChangeListener jicheng_putongOnCheckedChangeListener = new CheckBox.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            jicheng_cb_1.setChecked(false);
            jicheng_cb_2.setChecked(false);
            jicheng_cb_3.setChecked(false);
            jicheng_cb_4.setChecked(false);
            if (isChecked) {
                CheckBox cb = (CheckBox) buttonView;
                cb.setChecked(true);
                switch (cb.getId()) {
                    case R.id.pay_jicheng_cb_1:
                        jicheng_paymoney = 30;
                        jicheng_specialpaytype = 0;
                        break;
                    case R.id.pay_jicheng_cb_2:
                        jicheng_paymoney = 50;
                        jicheng_specialpaytype = 0;
                        break;
                    case R.id.pay_jicheng_cb_3:
                        jicheng_paymoney = 100;
                        jicheng_specialpaytype = 0;
                        break;
                    case R.id.pay_jicheng_cb_4:
                        jicheng_paymoney = 200;
                        jicheng_specialpaytype = 0;
                        break;
                }
            }
        }
    };

    /**
     * Starts at 50 with special 9, matching box 3, which is pre-checked below.
     */
    private void InitJiChengXiaZaiPayUI() {
        this.jicheng_paymoney = 50;
        this.jicheng_specialpaytype = 9;
        setContentView(R.layout.activity_pay_jicheng_xiazai);
        jicheng_cancel = (ImageView) findViewById(R.id.pay_jicheng_cancel);
        jicheng_alipay = (LinearLayout) findViewById(R.id.pay_jicheng_alipay);
        jicheng_cardpay = (LinearLayout) findViewById(R.id.pay_jicheng_cardpay);
        jicheng_weixinpay = (LinearLayout) findViewById(R.id.pay_jicheng_weixinpay);
        jicheng_paybutton = (LinearLayout) findViewById(R.id.pay_jicheng_paybutton);
        jicheng_otherpay = (LinearLayout) findViewById(R.id.pay_jicheng_otherpay);
        jicheng_quickpay = (Button) findViewById(R.id.pay_jicheng_quickpay);
        jicheng_cb_1 = (CheckBox) findViewById(R.id.pay_jicheng_cb_1);
        jicheng_cb_2 = (CheckBox) findViewById(R.id.pay_jicheng_cb_2);
        jicheng_cb_3 = (CheckBox) findViewById(R.id.pay_jicheng_cb_3);
        jicheng_cb_4 = (CheckBox) findViewById(R.id.pay_jicheng_cb_4);
        jicheng_cb_3.setChecked(true);
        jicheng_cb_1.setOnCheckedChangeListener(jicheng_xiazaiOnCheckedChangeListener);
        jicheng_cb_2.setOnCheckedChangeListener(jicheng_xiazaiOnCheckedChangeListener);
        jicheng_cb_3.setOnCheckedChangeListener(jicheng_xiazaiOnCheckedChangeListener);
        jicheng_cb_4.setOnCheckedChangeListener(jicheng_xiazaiOnCheckedChangeListener);
        jicheng_alipay_icon = (ImageView) findViewById(R.id.pay_jicheng_alipay_icon);
        jicheng_cardpay_icon = (ImageView) findViewById(R.id.pay_jicheng_cardpay_icon);
        jicheng_weixinpay_icon = (ImageView) findViewById(R.id.pay_jicheng_weixinpay_icon);
        jicheng_tab_changdu = (Button) findViewById(R.id.pay_jicheng_tab_changdu);
        jicheng_tab_xiazai = (Button) findViewById(R.id.pay_jicheng_tab_xiazai);
        jicheng_tab_putong = (Button) findViewById(R.id.pay_jicheng_tab_putong);
        backgroundrl = (RelativeLayout) findViewById(R.id.pay_jichengpay);
        loader.loadBackground(R.drawable.pay_jicheng_xiazai_bg, backgroundrl);

        int screenwidth = ((Activity) ctx).getWindowManager().getDefaultDisplay().getWidth();
        int screenheight = ((Activity) ctx).getWindowManager().getDefaultDisplay().getHeight();
        Rect rectangle = new Rect();
        Window window = ((Activity) ctx).getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(rectangle);
        int realwidth = rectangle.width();
        int realheight = rectangle.height();

        //充值按钮
        RelativeLayout.LayoutParams paybuttonparams = (RelativeLayout.LayoutParams) jicheng_paybutton.getLayoutParams();
        paybuttonparams.topMargin = 1022 * realheight / 1280;
        paybuttonparams.height = 120 * realheight / 1280;
        jicheng_paybutton.setLayoutParams(paybuttonparams);

        //快速充值按钮
        RelativeLayout.LayoutParams quickpaybuttonparams = (RelativeLayout.LayoutParams) jicheng_quickpay.getLayoutParams();
        quickpaybuttonparams.topMargin = 348 * realheight / 1280;
        quickpaybuttonparams.height = 142 * realheight / 1280;
        quickpaybuttonparams.leftMargin = 68 * realwidth / 720;
        quickpaybuttonparams.rightMargin = 68 * realwidth / 720;
        jicheng_quickpay.setLayoutParams(quickpaybuttonparams);
        jicheng_quickpay.getPaint().setFakeBoldText(true);
        RelativeLayout.LayoutParams otherpayparams = (RelativeLayout.LayoutParams) jicheng_otherpay.getLayoutParams();
        otherpayparams.topMargin = 1152 * realheight / 1280;
        otherpayparams.height = 98 * realheight / 1280;
        jicheng_otherpay.setLayoutParams(otherpayparams);

        //支付方式
        Integer paytype1top = 638 * realheight / 1280;
        Integer paytype2top = 732 * realheight / 1280;
        Integer paytype3top = 826 * realheight / 1280;
        Integer paytype4top = 922 * realheight / 1280;

        Integer paytypeheight = 114 * realheight / 1280;
        LinearLayout.LayoutParams alipayparams = (LinearLayout.LayoutParams) jicheng_alipay.getLayoutParams();
        alipayparams.height = paytypeheight;
        jicheng_alipay.setLayoutParams(alipayparams);

        LinearLayout.LayoutParams cardpayparams = (LinearLayout.LayoutParams) jicheng_cardpay.getLayoutParams();
        cardpayparams.height = paytypeheight;
        jicheng_cardpay.setLayoutParams(cardpayparams);

        LinearLayout.LayoutParams weixinpayparams = (LinearLayout.LayoutParams) jicheng_weixinpay.getLayoutParams();
        weixinpayparams.height = paytypeheight;
        jicheng_weixinpay.setLayoutParams(weixinpayparams);

        //支付关闭图标
        RelativeLayout.LayoutParams cancelparams = (RelativeLayout.LayoutParams) jicheng_cancel.getLayoutParams();
        cancelparams.width = 80 * realheight / 1280;
        cancelparams.height = 80 * realheight / 1280;
        cancelparams.rightMargin = 10 * realwidth / 720;
        cancelparams.topMargin = 10 * realwidth / 720;
        jicheng_cancel.setLayoutParams(cancelparams);


        //金额选项
        int paybutton_left = 90 * realwidth / 720;
        RelativeLayout.LayoutParams jicheng_cb_1params = (RelativeLayout.LayoutParams) jicheng_cb_1.getLayoutParams();
        jicheng_cb_1params.topMargin = paytype1top;
        jicheng_cb_1params.leftMargin = paybutton_left;
        jicheng_cb_1.setLayoutParams(jicheng_cb_1params);

        RelativeLayout.LayoutParams jicheng_cb_2params = (RelativeLayout.LayoutParams) jicheng_cb_2.getLayoutParams();
        jicheng_cb_2params.topMargin = paytype2top;
        jicheng_cb_2params.leftMargin = paybutton_left;
        jicheng_cb_2.setLayoutParams(jicheng_cb_2params);

        RelativeLayout.LayoutParams jicheng_cb_3params = (RelativeLayout.LayoutParams) jicheng_cb_3.getLayoutParams();
        jicheng_cb_3params.topMargin = paytype3top;
        jicheng_cb_3params.leftMargin = paybutton_left;
        jicheng_cb_3.setLayoutParams(jicheng_cb_3params);


        RelativeLayout.LayoutParams jicheng_cb_4params = (RelativeLayout.LayoutParams) jicheng_cb_4.getLayoutParams();
        jicheng_cb_4params.topMargin = paytype4top;
        jicheng_cb_4params.leftMargin = paybutton_left;
        jicheng_cb_4.setLayoutParams(jicheng_cb_4params);


        Integer paytypeiconwidth = 64 * realwidth / 720;

        LinearLayout.LayoutParams alipay_icon_params = (LinearLayout.LayoutParams) jicheng_alipay_icon.getLayoutParams();
        alipay_icon_params.width = paytypeiconwidth;
        alipay_icon_params.height = paytypeiconwidth;
        jicheng_alipay_icon.setLayoutParams(alipay_icon_params);

        LinearLayout.LayoutParams cardpay_icon_params = (LinearLayout.LayoutParams) jicheng_cardpay_icon.getLayoutParams();
        cardpay_icon_params.width = paytypeiconwidth;
        cardpay_icon_params.height = paytypeiconwidth;
        jicheng_cardpay_icon.setLayoutParams(cardpay_icon_params);

        LinearLayout.LayoutParams weixinpay_icon_params = (LinearLayout.LayoutParams) jicheng_weixinpay_icon.getLayoutParams();
        weixinpay_icon_params.width = paytypeiconwidth;
        weixinpay_icon_params.height = paytypeiconwidth;
        jicheng_weixinpay_icon.setLayoutParams(weixinpay_icon_params);


        //tab
        RelativeLayout.LayoutParams jicheng_tab_changduparams = (RelativeLayout.LayoutParams) jicheng_tab_changdu.getLayoutParams();
        jicheng_tab_changduparams.leftMargin = 24 * realwidth / 720;
        jicheng_tab_changduparams.topMargin = 80 * realheight / 1280;
        jicheng_tab_changdu.setLayoutParams(jicheng_tab_changduparams);

        RelativeLayout.LayoutParams jicheng_tab_xiazaiparams = (RelativeLayout.LayoutParams) jicheng_tab_xiazai.getLayoutParams();
        jicheng_tab_xiazaiparams.topMargin = 80 * realheight / 1280;
        jicheng_tab_xiazai.setLayoutParams(jicheng_tab_xiazaiparams);

        RelativeLayout.LayoutParams jicheng_tab_puttongparams = (RelativeLayout.LayoutParams) jicheng_tab_putong.getLayoutParams();
        jicheng_tab_puttongparams.topMargin = 80 * realheight / 1280;
        jicheng_tab_putong.setLayoutParams(jicheng_tab_puttongparams);
        jicheng_tab_changdu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callback.sendEmptyMessage(10000626);
            }
        });

        jicheng_tab_putong.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callback.sendEmptyMessage(10000628);
            }
        });
        jicheng_tab_xiazai.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callback.sendEmptyMessage(10000627);
            }
        });
        //关闭按钮
        jicheng_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        //更多支付
        jicheng_otherpay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callback.sendEmptyMessage(10000623);
            }
        });

        jicheng_quickpay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Quick pay uses the gift info's type and amount but a fixed special type of 11,
                // and ignores the boxes.
                paytool.UserPay(giftInfo.getDirectPayType(), giftInfo.getPayMoney(), 11, pluspara);
            }
        });
        //支付宝支付
        jicheng_alipay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paytool.UserPay(1001, jicheng_paymoney, jicheng_specialpaytype, pluspara);
            }
        });

        //卡支付
        jicheng_cardpay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paytool.UserPay(1023, jicheng_paymoney, jicheng_specialpaytype, pluspara);
            }
        });
        //微信支付
        jicheng_weixinpay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paytool.UserPay(1019, jicheng_paymoney, jicheng_specialpaytype, pluspara);
            }
        });

    }

    /**
     * Single-choice behaviour is the same as the other jicheng listeners. This one maps boxes 1 to
     * 4 to 20/7, 30/8, 50/9 and 100/10.
     */
    private CheckBox.OnCheckedChangeListener jicheng_xiazaiOnCheckedChangeListener = new CheckBox.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            jicheng_cb_1.setChecked(false);
            jicheng_cb_2.setChecked(false);
            jicheng_cb_3.setChecked(false);
            jicheng_cb_4.setChecked(false);
            if (isChecked) {
                CheckBox cb = (CheckBox) buttonView;
                cb.setChecked(true);
                switch (cb.getId()) {
                    case R.id.pay_jicheng_cb_1:
                        jicheng_paymoney = 20;
                        jicheng_specialpaytype = 7;
                        break;
                    case R.id.pay_jicheng_cb_2:
                        jicheng_paymoney = 30;
                        jicheng_specialpaytype = 8;
                        break;
                    case R.id.pay_jicheng_cb_3:
                        jicheng_paymoney = 50;
                        jicheng_specialpaytype = 9;
                        break;
                    case R.id.pay_jicheng_cb_4:
                        jicheng_paymoney = 100;
                        jicheng_specialpaytype = 10;
                        break;
                }
            }
        }
    };

    /**
     * Builds the libao template. Its pay rows send libaopaymoney with the special type from
     * GetLiBaoPayType, and other-payment switches to the normal template.
     */
    private void InitLiBaoPayUI() {
        setContentView(R.layout.activity_pay_libao);
        backgroundrl = (RelativeLayout) findViewById(R.id.pay_changdu);
        libaopay_cancel = (ImageView) findViewById(R.id.pay_libaopay_cancel);
        libaopay_alipay = (LinearLayout) findViewById(R.id.libaopay_alipay);
        libaopay_cardpay = (LinearLayout) findViewById(R.id.libaopay_cardpay);
        libaopay_weixinpay = (LinearLayout) findViewById(R.id.libaopay_weixinpay);
        libaopay_pay = (LinearLayout) findViewById(R.id.libaopay_paybutton);
        libaopay_otherpay = (LinearLayout) findViewById(R.id.libaopay_otherpay);
        libaopay_30 = (CheckBox) findViewById(R.id.libaopay_30);
        libaopay_50 = (CheckBox) findViewById(R.id.libaopay_50);
        libaopay_100 = (CheckBox) findViewById(R.id.libaopay_100);
        libaopay_200 = (CheckBox) findViewById(R.id.libaopay_200);
        libaopay_alipay_icon = (ImageView) findViewById(R.id.libaopay_alipay_icon);
        libaopay_cardpay_icon = (ImageView) findViewById(R.id.libaopay_cardpay_icon);
        libaopay_weixinpay_icon = (ImageView) findViewById(R.id.libaopay_weixinpay_icon);
        // Clears the layout's own background before the loader sets the image, so only the loaded
        // bitmap ends up on the view.
        backgroundrl.setBackgroundResource(0);
        loader.loadBackground(R.drawable.pay_libaopay_bg, backgroundrl);
        int screenwidth = ((Activity) ctx).getWindowManager().getDefaultDisplay().getWidth();
        int screenheight = ((Activity) ctx).getWindowManager().getDefaultDisplay().getHeight();
        Rect rectangle = new Rect();
        Window window = ((Activity) ctx).getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(rectangle);
        int realwidth = rectangle.width();
        int realheight = rectangle.height();
        RelativeLayout.LayoutParams buttonparams = (RelativeLayout.LayoutParams) libaopay_pay.getLayoutParams();
        // With a 1280 px visible height, the reference values apply one to one, for example a top
        // margin of 1030 px and a height of 120 px.
        buttonparams.topMargin = 1030 * realheight / 1280;
        buttonparams.height = 120 * realheight / 1280;
        libaopay_pay.setLayoutParams(buttonparams);


        Integer paytypeheight = 114 * realheight / 1280;
        LinearLayout.LayoutParams alipayparams = (LinearLayout.LayoutParams) libaopay_alipay.getLayoutParams();
        alipayparams.height = paytypeheight;
        libaopay_alipay.setLayoutParams(alipayparams);

        LinearLayout.LayoutParams cardpayparams = (LinearLayout.LayoutParams) libaopay_cardpay.getLayoutParams();
        cardpayparams.height = paytypeheight;
        libaopay_cardpay.setLayoutParams(cardpayparams);

        LinearLayout.LayoutParams weixinpayparams = (LinearLayout.LayoutParams) libaopay_weixinpay.getLayoutParams();
        weixinpayparams.height = paytypeheight;
        libaopay_weixinpay.setLayoutParams(weixinpayparams);

        RelativeLayout.LayoutParams otherpayparams = (RelativeLayout.LayoutParams) libaopay_otherpay.getLayoutParams();
        otherpayparams.topMargin = 1140 * realheight / 1280;
        otherpayparams.height = 120 * realheight / 1280;


        RelativeLayout.LayoutParams cancelparams = (RelativeLayout.LayoutParams) libaopay_cancel.getLayoutParams();
        cancelparams.topMargin = 35 * realheight / 1280;
        cancelparams.rightMargin = 44 * realwidth / 720;
        libaopay_cancel.setLayoutParams(cancelparams);


        RelativeLayout.LayoutParams libaopay_30params = (RelativeLayout.LayoutParams) libaopay_30.getLayoutParams();
        libaopay_30params.topMargin = 634 * realheight / 1280;
        libaopay_30params.leftMargin = 94 * realwidth / 720;
        libaopay_30.setLayoutParams(libaopay_30params);


        RelativeLayout.LayoutParams libaopay_50params = (RelativeLayout.LayoutParams) libaopay_50.getLayoutParams();
        libaopay_50params.topMargin = 730 * realheight / 1280;
        libaopay_50params.leftMargin = 94 * realwidth / 720;
        libaopay_50.setLayoutParams(libaopay_50params);


        RelativeLayout.LayoutParams libaopay_100params = (RelativeLayout.LayoutParams) libaopay_100.getLayoutParams();
        libaopay_100params.topMargin = 826 * realheight / 1280;
        libaopay_100params.leftMargin = 94 * realwidth / 720;
        libaopay_100.setLayoutParams(libaopay_100params);


        RelativeLayout.LayoutParams libaopay_200params = (RelativeLayout.LayoutParams) libaopay_200.getLayoutParams();
        libaopay_200params.topMargin = 922 * realheight / 1280;
        libaopay_200params.leftMargin = 94 * realwidth / 720;
        libaopay_200.setLayoutParams(libaopay_200params);


        Integer paytypeiconwidth = 64 * realwidth / 720;

        LinearLayout.LayoutParams alipay_icon_params = (LinearLayout.LayoutParams) libaopay_alipay_icon.getLayoutParams();
        alipay_icon_params.width = paytypeiconwidth;
        alipay_icon_params.height = paytypeiconwidth;
        libaopay_alipay_icon.setLayoutParams(alipay_icon_params);

        LinearLayout.LayoutParams cardpay_icon_params = (LinearLayout.LayoutParams) libaopay_cardpay_icon.getLayoutParams();
        cardpay_icon_params.width = paytypeiconwidth;
        cardpay_icon_params.height = paytypeiconwidth;
        libaopay_cardpay_icon.setLayoutParams(cardpay_icon_params);

        LinearLayout.LayoutParams weixinpay_icon_params = (LinearLayout.LayoutParams) libaopay_weixinpay_icon.getLayoutParams();
        weixinpay_icon_params.width = paytypeiconwidth;
        weixinpay_icon_params.height = paytypeiconwidth;
        libaopay_weixinpay_icon.setLayoutParams(weixinpay_icon_params);


        // No box is checked at start. Until one is tapped, libaopaymoney keeps its value, 100 on
        // first use.
        libaopay_30.setOnCheckedChangeListener(libaopaycheckedchangelistener);
        libaopay_50.setOnCheckedChangeListener(libaopaycheckedchangelistener);
        libaopay_100.setOnCheckedChangeListener(libaopaycheckedchangelistener);
        libaopay_200.setOnCheckedChangeListener(libaopaycheckedchangelistener);

        libaopay_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        //更多支付方式
        libaopay_otherpay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callback.sendEmptyMessage(10000623);
            }
        });
        //支付宝支付
        libaopay_alipay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The special type is computed at click time, so it always matches the amount
                // currently stored.
                paytool.UserPay(1001, libaopaymoney, GetLiBaoPayType(), pluspara);
            }
        });
        //卡支付
        libaopay_cardpay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paytool.UserPay(1023, libaopaymoney, GetLiBaoPayType(), pluspara);
            }
        });

        //微信支付
        libaopay_weixinpay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paytool.UserPay(1019, libaopaymoney, GetLiBaoPayType(), pluspara);
            }
        });
    }

    /**
     * Single-choice listener in the same pattern as the jicheng ones. It stores 30, 50, 100 or
     * 200, and the default branch stores 100 for any other view id.
     */
    private CheckBox.OnCheckedChangeListener libaopaycheckedchangelistener = new CheckBox.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            libaopay_30.setChecked(false);
            libaopay_50.setChecked(false);
            libaopay_100.setChecked(false);
            libaopay_200.setChecked(false);
            if (isChecked) {
                CheckBox cb = (CheckBox) buttonView;
                cb.setChecked(true);

                switch (buttonView.getId()) {
                    case R.id.libaopay_30:
                        libaopaymoney = 30;
                        break;
                    case R.id.libaopay_50:
                        libaopaymoney = 50;
                        break;
                    case R.id.libaopay_100:
                        libaopaymoney = 100;
                        break;
                    case R.id.libaopay_200:
                        libaopaymoney = 200;
                        break;
                    default:
                        libaopaymoney = 100;
                }
            }

        }
    };

    /**
     * Shows the new-user offer with a sixteen-frame countdown. The countdown closes the screen
     * when it runs out, and cancel or submit stops the timer first.
     */
    private void InitNewUserGiftPayUI() {
        setContentView(R.layout.activity_pay_newusergiftpay);
        newusergift_cancel = (ImageView) findViewById(R.id.pay_newusergift_cancel);
        newusergift_num = (ImageView) findViewById(R.id.pay_newusergift_num);
        newusergift_submit = (Button) findViewById(R.id.pay_newusergift_submit);
        backgroundrl = (RelativeLayout) findViewById(R.id.pay_newusergift);
        loader.loadBackground(R.drawable.pay_newusergift_bg, backgroundrl);


        if (!application.getNewUserGiftText().equalsIgnoreCase("")) {
            newusergift_submit.setText(application.getNewUserGiftText());
        }
        newusergift_submit.getPaint().setFakeBoldText(true);
        int screenwidth = ((Activity) ctx).getWindowManager().getDefaultDisplay().getWidth();
        int screenheight = ((Activity) ctx).getWindowManager().getDefaultDisplay().getHeight();
        Rect rectangle = new Rect();
        Window window = ((Activity) ctx).getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(rectangle);
        int realwidth = rectangle.width();
        int realheight = rectangle.height();

        RelativeLayout.LayoutParams buttonparams = (RelativeLayout.LayoutParams) newusergift_submit.getLayoutParams();
        // This template scales against a 1200 px reference height, not 1280. With a visible height
        // of 1800, the button top is 750 * 1800 / 1200 = 1125 px.
        buttonparams.topMargin = 750 * realheight / 1200;
        buttonparams.height = 105 * realheight / 1200;
        newusergift_submit.setLayoutParams(buttonparams);

        RelativeLayout.LayoutParams cancelparams = (RelativeLayout.LayoutParams) newusergift_cancel.getLayoutParams();
        cancelparams.topMargin = 62 * realheight / 1200;
        cancelparams.rightMargin = 35 * realwidth / 720;
        newusergift_cancel.setLayoutParams(cancelparams);

        RelativeLayout.LayoutParams newusergift_numparams = (RelativeLayout.LayoutParams) newusergift_num.getLayoutParams();
        newusergift_numparams.topMargin = 1040 * realheight / 1200;
        newusergift_numparams.leftMargin = 580 * realwidth / 720;
        newusergift_num.setLayoutParams(newusergift_numparams);


        newusergift_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The try covers a timer that is already cancelled and set to null, for example
                // after the countdown ended.
                try {
                    task.cancel();
                    timer.cancel();
                    task = null;
                    timer = null;
                } catch (Exception exp) {

                }
                finish();
            }
        });
        newusergift_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the first submit pays. Later taps show a waiting toast, because issendpay
                // never returns to false.
                if (issendpay) {
                    CustomToAst.ShowToast(ctx, "订购请求已经提交，请耐心等待处理结果");
                } else {

                    try {
                        task.cancel();
                        timer.cancel();
                        task = null;
                        timer = null;
                    } catch (Exception exp) {
                    }

                    // The amount is fixed at 10 with special 47. Only the direct type comes from
                    // the gift info.
                    paytool.UserPay(giftInfo.getDirectPayType(), 10, 47, pluspara);
                    issendpay = true;
                }
            }
        });
        //开始计时
        if (task != null) {
            // Cancels any earlier countdown, so a rebuild of this template never runs two timers
            // against the same counter.
            task.cancel();
        }
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        task = new TimerTask() {
            @Override
            public void run() {
                callback.sendEmptyMessage(10000107);
            }
        };
        // The first tick fires immediately, then every 1000 ms. The task runs on the Timer thread,
        // so it only posts message 10000107 and leaves the view work to PayHandler.
        timer.schedule(task, 0, 1000);
    }

    /**
     * Timer and task for the new-user countdown. They are set to null once cancelled, so the
     * cancel paths must tolerate null.
     */
    private Timer timer;
    private TimerTask task;
    /**
     * A commonpaytype of 2 selects the V2 layout and a value of 1 or less selects the old layout.
     * Any other value leaves the current content view as it is.
     */
    private void InitNormalPayUI() {
        switch (commonpaytype) {
            case 2:
                InitNormalPayUIV2();
                break;
        }
        if (commonpaytype <= 1) {
            setContentView(R.layout.activity_pay);
            //普通付费模板
            normalpay_header = (RelativeLayout) findViewById(R.id.header);
            pay_reason = (TextView) findViewById(R.id.pay_reason);
            if (!payreason.equalsIgnoreCase("")) {
                pay_reason.setText(payreason);
            }
            //快速充值
            normalpay_btn_quickpay = (Button) findViewById(R.id.pay_quickpay);
            normalpay_btn_quickpay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Without a gift info, quick pay uses the recommended type fetched in
                    // onCreate; otherwise it uses the gift info's direct type.
                    if (giftInfo == null) {
                        paytool.UserQuickPay(recommendpaytype);
                    } else {
                        paytool.UserQuickPay(giftInfo.getDirectPayType());
                    }
                }
            });
            if (hidequickpay) {
                normalpay_btn_quickpay.setVisibility(View.GONE);
            }
            //支付返回
            normalpay_header.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    finish();
                }
            });
            //更多支付方式
            paytool.SetOtherPayListener(ctx,
                    this.getWindow().getDecorView(),
                    false,
                    this.paymoney,
                    this.specialpaytype,
                    this.pluspara);

        }
    }

    /**
     * Builds the V2 normal layout with its six pay-type tiles and amount panels. It may then start
     * a payment at once, when paypara asks for directpay or the gift info carries the offset type.
     */
    private void InitNormalPayUIV2() {
        boolean directpayvip = false;
        // This public flag marks that a panel-style template is on screen. InitPayPanelPayUI sets
        // it too.
        ispaypanelpaymode = true;
        setContentView(R.layout.activity_pay_v2);
        //普通付费模板
        //切换样式
        normalpay_header = (RelativeLayout) findViewById(R.id.header);//支付返回
        header_text = (TextView) findViewById(R.id.header_text);
        arrow_left = (ImageView) findViewById(R.id.pay_arrow_left);
        arrow_right = (ImageView) findViewById(R.id.pay_arrow_right);
        hsv = (HorizontalScrollView) findViewById(R.id.pay_hsv);
        v2pay_weixin = (LinearLayout) findViewById(R.id.pay_type_weixin);
        v2pay_alipay = (LinearLayout) findViewById(R.id.pay_type_alipay);
        v2pay_sms = (LinearLayout) findViewById(R.id.pay_type_sms);
        v2pay_bank = (LinearLayout) findViewById(R.id.pay_type_bank);
        v2pay_chongzhika = (LinearLayout) findViewById(R.id.pay_type_chongzhika);
        v2pay_juhe = (LinearLayout) findViewById(R.id.pay_type_juhe);
        //支付
        pay_ui_sytle_1 = (LinearLayout) findViewById(R.id.pay_ui_sytle_1);
        pay_ui_sytle_2 = (LinearLayout) findViewById(R.id.pay_ui_sytle_2);
        pay10 = (RelativeLayout) findViewById(R.id.pay_10);
        pay20 = (RelativeLayout) findViewById(R.id.pay_20);
        pay30 = (RelativeLayout) findViewById(R.id.pay_30);
        pay50 = (RelativeLayout) findViewById(R.id.pay_50);
        pay100 = (RelativeLayout) findViewById(R.id.pay_100);
        pay200 = (RelativeLayout) findViewById(R.id.pay_200);
        pay300 = (RelativeLayout) findViewById(R.id.pay_300);
        pay500 = (RelativeLayout) findViewById(R.id.pay_500);
        pay_10 = (RelativeLayout) findViewById(R.id.pay_10_bi);
        pay_10_changdu = (RelativeLayout) findViewById(R.id.pay_10_changdu);
        pay_10_xiazai = (RelativeLayout) findViewById(R.id.pay_10_xiazai);
        pay_10_luck = (RelativeLayout) findViewById(R.id.pay_10_luck);
        //获取登录用户信息
        pay_userinfo = (TextView) findViewById(R.id.pay_userinfo);
        try {
            // GetUserInfo is called twice, and a failure in either call leaves the layout's
            // default text in place.
            if (application.GetUserInfo(ctx) != null) {
                pay_userinfo.setText("4.如果长时间不到账，请通过下列方式联系我们，并告知我们您的账号为：" + application.GetUserInfo(ctx).getNickName());
            }
        }catch (Exception ex){
        }
        // The first highlight comes from paypara's normalinitpaytype, default 1019, and it also
        // sets normalpaytype before any tile is tapped.
        ChangeV2PayPaytype(normalinitpaytype);
        //点击样式切换
        v2pay_alipay.setOnClickListener(v2payClickListener);
        v2pay_weixin.setOnClickListener(v2payClickListener);
        v2pay_sms.setOnClickListener(v2payClickListener);
        v2pay_bank.setOnClickListener(v2payClickListener);
        v2pay_juhe.setOnClickListener(v2payClickListener);
        v2pay_chongzhika.setOnClickListener(v2payClickListener);
        //支付返回
        normalpay_header.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
        arrow_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hsv.scrollTo(0, 0);
            }
        });
        arrow_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Scrolls the tile strip so its x offset equals the right edge of the chongzhika
                // tile.
                hsv.scrollTo(v2pay_chongzhika.getRight(), 0);
            }
        });
        // The style 2 buttons always pay with type 1030 for 10, with specials 0, 20, 11 and 22,
        // whatever tile is highlighted.
        pay_10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paytool.UserPay(1030, 10, 0, pluspara);
            }
        });
        pay_10_changdu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paytool.UserPay(1030, 10, 20, pluspara);
            }
        });
        pay_10_xiazai.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paytool.UserPay(1030, 10, 11, pluspara);
            }
        });
        pay_10_luck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paytool.UserPay(1030, 10, 22, pluspara);
            }
        });
        // The style 1 tiles read normalpaytype at click time. The amounts 10, 20, 30, 50, 100,
        // 200, 300 and 500 carry specials 0 and 40 to 46.
        pay10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paytool.UserPay(normalpaytype, 10, 0, pluspara);
            }
        });
        pay20.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paytool.UserPay(normalpaytype, 20, 40, pluspara);
            }
        });
        pay30.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paytool.UserPay(normalpaytype, 30, 41, pluspara);
            }
        });
        pay50.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paytool.UserPay(normalpaytype, 50, 42, pluspara);
            }
        });
        pay100.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paytool.UserPay(normalpaytype, 100, 43, pluspara);
            }
        });
        pay200.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paytool.UserPay(normalpaytype, 200, 44, pluspara);
            }
        });
        pay300.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paytool.UserPay(normalpaytype, 300, 45, pluspara);
            }
        });
        pay500.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paytool.UserPay(normalpaytype, 500, 46, pluspara);
            }
        });

        // Directpay needs the flag in paypara and a positive paymoney. With directpay true but
        // paymoney 0, the screen only shows the template.
        if (!paypara.equalsIgnoreCase("")) {
            HashMap<String, String> params = LeDuUtil.GetPara(paypara, "&");
            directpayvip = LeDuUtil.GetParaValue(params, "directpay", false);
            if (paymoney <= 0) {
                directpayvip = false;
            }
        }
        if (directpayvip) {//开启直接支付模板
            // Passes 1000001019 to UserPay as is, with the client's amount and special type.
            paytool.UserPay(1000001019, paymoney, specialpaytype, pluspara);
        } else if (giftInfo != null) {
            int paytype = giftInfo.getDirectPayType();
            boolean openpayvip = false;
            // A direct type above 1000000000 means pay at once, and the rest is the real type. For
            // example, 1000001019 pays with type 1019; a type of 1019 alone only shows the
            // template.
            if(giftInfo.getDirectPayType()>1000000000){
                paytype = giftInfo.getDirectPayType()-1000000000;
                openpayvip = true;
            }

            if (openpayvip){
                paytool.UserPay(paytype, giftInfo.getPayMoney(), giftInfo.getSpecialPayType(), pluspara);
            }
        }


    }


    ;
    /**
     * Builds the gift template. Submit pays with the gift info's type and amount, normal-pay
     * switches to the normal template, and cancel closes.
     */
    private void InitPayGiftPayUI() {
        setContentView(R.layout.activity_pay_giftpay);
        backgroundrl = (RelativeLayout) findViewById(R.id.pay_giftpay);
        giftpay_cancel = (ImageButton) findViewById(R.id.giftpay_cancel);
        giftpay_submit = (Button) findViewById(R.id.giftpay_submit);
        giftpay_normalpay = (RelativeLayout) findViewById(R.id.giftpay_normalpay);
        loader.loadBackground(R.drawable.pay_giftpay_bg, backgroundrl);

        int screenwidth = ((Activity) ctx).getWindowManager().getDefaultDisplay().getWidth();
        int screenheight = ((Activity) ctx).getWindowManager().getDefaultDisplay().getHeight();
        Rect rectangle = new Rect();
        Window window = ((Activity) ctx).getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(rectangle);
        int realwidth = rectangle.width();
        int realheight = rectangle.height();
        //领取按钮
        RelativeLayout.LayoutParams submitparms = (RelativeLayout.LayoutParams) giftpay_submit.getLayoutParams();
        submitparms.topMargin = 930 * realheight / 1280;
        giftpay_submit.setLayoutParams(submitparms);

        //返回普通支付按钮
        RelativeLayout.LayoutParams normalpayparams = (RelativeLayout.LayoutParams) giftpay_normalpay.getLayoutParams();
        normalpayparams.topMargin = 1065 * realheight / 1280;
        normalpayparams.rightMargin = 120 * realwidth / 720;
        giftpay_normalpay.setLayoutParams(normalpayparams);
        //离开关闭按钮
        RelativeLayout.LayoutParams cancelparams = (RelativeLayout.LayoutParams) giftpay_cancel.getLayoutParams();
        cancelparams.topMargin = 90 * realheight / 1280;
        giftpay_cancel.setLayoutParams(cancelparams);

        giftpay_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        giftpay_normalpay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callback.sendEmptyMessage(10000623);
            }
        });

        if (!application.getGiftpaytext().equalsIgnoreCase("")) {
            giftpay_submit.setText(application.getGiftpaytext());
        }
        giftpay_submit.getPaint().setFakeBoldText(true);
        giftpay_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Guards a tap that arrives before a gift info exists by showing a wait toast
                // instead of paying.
                if (giftInfo == null) {
                    CustomToAst.ShowToast(ctx, "正在获取支付信息，请稍后点击确认");
                } else {
                    // The special type is always 0 here, whatever the gift info carries.
                    paytool.UserPay(giftInfo.getDirectPayType(), giftInfo.getPayMoney(), 0, pluspara);
                }
            }
        });

    }

    /**
     * Reuses the old normal layout as a panel with quick pay always hidden. It pays at once when
     * paypara sets directpay or the gift type carries the 1000000000 offset.
     */
    private void InitPayPanelPayUI() {
        ispaypanelpaymode = true;
        setContentView(R.layout.activity_pay);
        //普通付费模板
        normalpay_header = (RelativeLayout) findViewById(R.id.header);
        pay_reason = (TextView) findViewById(R.id.pay_reason);
        if (!payreason.equalsIgnoreCase("")) {
            pay_reason.setText(payreason);
        }

        //快速充值
        normalpay_btn_quickpay = (Button) findViewById(R.id.pay_quickpay);
        normalpay_btn_quickpay.setVisibility(View.GONE);
        //支付返回
        normalpay_header.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
        //更多支付方式
        paytool.SetOtherPayListener(ctx,
                this.getWindow().getDecorView(),
                false,
                this.paymoney,
                this.specialpaytype,
                this.pluspara);

        // A local flag, set either from paypara or by the offset test below. Without a gift info,
        // nothing is paid, even when directpay is set.
        boolean ispaypaneldirectpaymode = false;
        if (!paypara.equalsIgnoreCase("")) {
            HashMap<String, String> params = LeDuUtil.GetPara(paypara, "&");
            ispaypaneldirectpaymode = LeDuUtil.GetParaValue(params, "directpay", false);
        }
        if (giftInfo != null) {
            int paytype = giftInfo.getDirectPayType();
            // A type of 1000001018 pays as 1018 and forces the immediate payment even without the
            // directpay option.
            if (giftInfo.getDirectPayType() > 1000000000) {
                paytype = giftInfo.getDirectPayType() - 1000000000;
                ispaypaneldirectpaymode = true;
            }
            if (ispaypaneldirectpaymode) {
                paytool.UserPay(paytype, giftInfo.getPayMoney(), giftInfo.getSpecialPayType(), pluspara);
            }
        }
    }
    ;

    /*连续点击两次充值*/
    private void InitRepeatPayData() {
        // Asks the service for a repeat-pay offer using the notify number from paypara, the
        // current pluspara and the recommended type.
        new AsyncTask<Object, Object, UserPayGiftInfo>() {
            @Override
            protected UserPayGiftInfo doInBackground(Object... params) {
                // doInBackground runs the request off the main thread. onPostExecute then runs on
                // the main thread, so it may rebuild views directly.
                return UserDataService.UserRepeatPay(ctx, repeatpay_notifyno, pluspara, String.valueOf(recommendpaytype));
            }

            @Override
            protected void onPostExecute(UserPayGiftInfo info) {
                super.onPostExecute(info);
                // A failed or empty reply falls back to the jicheng changdu template through
                // message 10000626.
                if (info == null) {
                    //获取失败时展示吉:畅读模板
                    callback.sendEmptyMessage(10000626);
                } else {
                    InitRepeatPayUI(info);
                }
            }
        }.execute();
    }

    /**
     * Shows the repeat-pay prompt with the returned message. Submit either pays directly or
     * reloads the template named in the reply.
     */
    private void InitRepeatPayUI(final UserPayGiftInfo info) {
        setContentView(R.layout.activity_pay_repeatpay);
        repeatpay_header = (RelativeLayout) findViewById(R.id.header);
        repeatpay_cancel = (Button) findViewById(R.id.btn_cancel);
        repeatpay_submit = (Button) findViewById(R.id.btn_submit);
        repeatpay_intro = (TextView) findViewById(R.id.alertdialog_intro);
        // The returned gift message must be non-null, or setText shows nothing useful.
        repeatpay_intro.setText(info.getGiftmessage());
        repeatpay_header.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        repeatpay_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        repeatpay_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // For directpay, marks the payment as a repeat. An empty pluspara gives
                // "repeatpay=true", and "ch=a" gives "ch=a&repeatpay=true".
                if (info.getGiftType().equalsIgnoreCase("directpay")) {
                    String repeatpluspara = pluspara.equalsIgnoreCase("") ? "repeatpay=true" : pluspara + "&repeatpay=true";
                    paytool.UserPay(info.getDirectPayType(), info.getPayMoney(), info.getSpecialPayType(), repeatpluspara);
                } else {
                    //按返回的模板重新展示支付界面
                    rehandlegiftinfo = true;
                    // rehandlegiftinfo is set before reposting 10000113, so HandlePayInfo keeps
                    // the returned gift type instead of the client's giftype.
                    giftInfo = info;
                    callback.sendEmptyMessage(10000113);
                }
            }
        });
    }
    /*连续点击两次充值*/

    /*支付信息获取*/


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        //支付返回的结果交给回调处理
        if (resultCode == 1) {
            // Only result code 1 with an intent is handled. Its pay_result string is routed
            // through the Handler to HandleWeiXinPayResult.
            if (data != null) {
                try {
                    // An intent without extras throws here, and the catch drops that result
                    // silently.
                    String reason = data.getExtras().getString("pay_result");
                    Message completemessage = new Message();
                    completemessage.what = 10000624;
                    completemessage.obj = reason;
                    this.callback.sendMessage(completemessage);
                } catch (Exception exp) {

                }
            }
        }


        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * InitData and InitListener have no body here. The Init methods and InitUI do all the setup.
     */
    @Override
    public void InitData() {

    }

    @Override
    public void InitListener() {

    }

    /**
     * Shows the loading popup and prepares the gift info on a new thread, then posts 10000113.
     * HandlePayInfo hides the popup when that message runs.
     */
    @Override
    public void InitUI() {


        new LoadingPopUp(ctx).ShowPopupFromCenter(ctx);

        new Thread(new Runnable() {
            @Override
            public void run() {
                // paypaneldirectpay skips the service and builds a gift info from the client's
                // parameters. Its type becomes "none", so HandlePayInfo routes it to the normal
                // template.
                if (giftype.equalsIgnoreCase("paypaneldirectpay")) {
                    //如果是支付版支付，那么就立即直接进行充值
                    giftype = "none";
                    giftInfo = new UserPayGiftInfo();
                    giftInfo.setGiftType(giftype);
                    giftInfo.setSpecialPayType(specialpaytype);
                    giftInfo.setPayMoney(paymoney);
                    giftInfo.setPlusPara(pluspara);
                    // Adds the offset so the normal template pays at once. For example, paytype
                    // 1019 becomes 1000001019, which InitNormalPayUIV2 turns back into 1019; a
                    // value already at 1000000000 or above is kept.
                    if (paytype < 1000000000) {
                        giftInfo.setDirectPayType(paytype + 1000000000);
                    } else {
                        giftInfo.setDirectPayType(paytype);
                    }
                } else {
                    // The service is called on this worker thread, with "0" as its second
                    // argument. A null result makes HandlePayInfo show the normal template.
                    giftInfo = UserDataService.getUserPayGiftInfo(ctx, "0", String.valueOf(recommendpaytype), paypara);
                }
                // Posting rather than calling HandlePayInfo moves the UI work back to the main
                // thread.
                callback.sendEmptyMessage(10000113);
            }
        }).start();
    }

    /**
     * Prepares shared state only; nothing is shown until the first window focus. Order matters:
     * ctx is set before paytool, the loader and the application are built from it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ctx = this;
        ((CustumApplication) getApplication()).addActivity(this);
        // paytool gets the Handler so its results come back through PayHandler, for example code
        // 10000105.
        paytool = new PayUtility();
        paytool.InitUtility(ctx, callback);
        helper = new CommandHelper(ctx, null, callback);
        loader = new ImageLoader(ctx, true);
        application = (CustumApplication) ctx.getApplicationContext();
        try {
            if (getIntent() != null) {
                // Missing extras keep the field defaults of empty strings. The try keeps a bad
                // intent from stopping creation.
                if (getIntent().hasExtra("reason")) {
                    payreason = getIntent().getStringExtra("reason");
                }
                if (getIntent().hasExtra("paypara")) {
                    paypara = getIntent().getStringExtra("paypara");
                }
            }
        } catch (Exception exp) {
        }
        // commonpaytype comes from the "setting" cache when a settings entry exists; otherwise it
        // stays 2.
        IndexDataCache payvipcache = new IndexDataCache(ctx, "setting");
        if (payvipcache != null) {
            if (payvipcache.CheckCacheExists("settings", "commonpaytype")) {
                // The cached value is cast to Integer, so it must have been stored as an Integer.
                this.commonpaytype = (Integer) payvipcache.GetCacheData("settings", "commonpaytype", LeDuUtil.CacheGetTypeEnum.NoCare);
            }
        }
        // Each option falls back to its default when absent. For example,
        // "gifttype=libaopay&paymoney=50" sets giftype and paymoney and leaves paytype at 1018.
        if (!paypara.equalsIgnoreCase("")) {
            HashMap<String, String> params = LeDuUtil.GetPara(paypara, "&");
            giftype = LeDuUtil.GetParaValue(params, "gifttype", "");
            hidequickpay = LeDuUtil.getBoolValue(LeDuUtil.GetParaValue(params, "hidequickpay", "false"), false);
            paymoney = LeDuUtil.GetParaValue(params, "paymoney", 0);
            specialpaytype = LeDuUtil.GetParaValue(params, "specialpaytype", 0);
            pluspara = LeDuUtil.GetParaValue(params, "pluspara", "");
            paytype = LeDuUtil.GetParaValue(params, "paytype", 1018);
            normalinitpaytype = LeDuUtil.GetParaValue(params, "normalinitpaytype", 1019);
            if (giftype.equalsIgnoreCase("repeatpay")) {
                // The notify number is read only for repeatpay, the one path that sends it to the
                // service.
                repeatpay_notifyno = LeDuUtil.GetParaValue(params, "notifyno", "");
            }
            try {
                // Only the exact text "true", ignoring case, makes the yuanchangdu exit button
                // leave to the home screen.
                if (LeDuUtil.GetParaValue(params, "yuanchangduexit", "false").equalsIgnoreCase("true")) {
                    this.yuanchangdu_action_exit = true;
                }
            }catch (Exception ex){
            }


        }
        // Runs last, after paytool exists. It overwrites the field default of 1018.
        recommendpaytype = paytool.GetRecommendPayType(ctx);
    }

    /**
     * Releases template background bitmaps and the pay utility. Each step has its own try, so one
     * failure does not skip the rest.
     */
    @Override
    protected void onDestroy() {
        try {
            if (changdupay!=null&&changdupay.getBackground() != null) {
                // The cast throws for a background that is not a BitmapDrawable, and the catch
                // then skips recycling.
                BitmapDrawable bd = (BitmapDrawable) changdupay.getBackground();
                // The background is detached from the view before its bitmap is recycled, so the
                // view no longer refers to that bitmap.
                changdupay.setBackgroundResource(0);
                if (bd != null) {
                    bd.setCallback(null);
                    bd.getBitmap().recycle();
                }
            }
        } catch (Exception exp) {

        }
        try {
            if (backgroundrl != null&&backgroundrl.getBackground() != null) {
                BitmapDrawable bd = (BitmapDrawable) backgroundrl.getBackground();
                backgroundrl.setBackgroundResource(0);
                if (bd != null) {
                    bd.setCallback(null);
                    bd.getBitmap().recycle();
                }
            }
        } catch (Exception exp) {

        }
        try {
            // UnInitUtility is called last, once the backgrounds are handled.
            if (paytool != null) {
                paytool.UnInitUtility(ctx);
            }
        } catch (Exception exp) {

        }
        super.onDestroy();
    }

    /**
     * MobclickAgent onPause and onResume are called in pairs around each visible period.
     */
    @Override
    public void onPause() {
        super.onPause();  //友盟
        MobclickAgent.onPause(this);//友盟
    }

    @Override
    public void onResume() {
        super.onResume(); //友盟
        MobclickAgent.onResume(this);//友盟
        // Logs a payactivity entry on every resume, not only the first.
        LeDuUtil.ReportActivityLog(ctx, "payactivity", "");
    }

    /**
     * InitUI waits for the first focus gain instead of running in onCreate. By then the window is
     * on screen, and its visible frame is what the templates measure.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (hasFocus) {
            if (isload) {
                isload = false;
                InitUI();
            }
        }
        super.onWindowFocusChanged(hasFocus);
    }


    /**
     * Tiles carry their pay type as a view tag. A tag of "1001" highlights the alipay tile; a
     * missing or non-numeric tag uses normalinitpaytype instead.
     */
    private View.OnClickListener v2payClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int paytypev2 = normalinitpaytype;
            try {
                if (v.getTag() != null) {
                    paytypev2 = Integer.parseInt(v.getTag().toString());
                }
            } catch (Exception e) {

            }
            ChangeV2PayPaytype(paytypev2);
        }
    };

    /**
     * The testui gift type ends here with the loading popup hidden and the content view unchanged.
     */
    private void InitTestUI() {

    }

    /*一元畅读专用*/
    private void InitYuanChangDuPayUI(int type) {
        // Selects the layout, background and amounts by type: 1 and 2 pay 1, and 10 pays 10. Any
        // other type sets no layout, so the lookups below would find nothing.
        if (type == 1) {
            this.yuanchangdu_specialpaytype = 36;
            this.yuanchangdu_paymoney = 1;
            setContentView(R.layout.activity_pay_oneyuanchangdu);
            backgroundrl = (RelativeLayout) findViewById(R.id.pay_changdu);
            loader.loadBackground(R.drawable.oneyuanchangdu, backgroundrl);
        } else if (type == 10) {
            this.yuanchangdu_specialpaytype = 37;
            this.yuanchangdu_paymoney = 10;
            setContentView(R.layout.activity_pay_tenyuanchangdu);
            backgroundrl = (RelativeLayout) findViewById(R.id.pay_changdu);
            loader.loadBackground(R.drawable.tenyuanchangdu, backgroundrl);
        } else if (type == 2) {
            this.yuanchangdu_specialpaytype = 39;
            this.yuanchangdu_paymoney = 1;

            setContentView(R.layout.activity_pay_yiyuanwutian);
            backgroundrl = (RelativeLayout) findViewById(R.id.pay_changdu);
            loader.loadBackground(R.drawable.pay_yiyuanwutian_bg, backgroundrl);

        }
        // All three layouts share these view ids, so the same lookups and listeners serve every
        // type.
        yuanchangdu_cancel = (ImageView) findViewById(R.id.pay_cancel);
        yuanchangdu_exit = (RelativeLayout) findViewById(R.id.pay_exit);
        yuanchangdu_exit_text = (TextView) findViewById(R.id.pay_exit_text);
        yuanchangdu_paypanel = (LinearLayout) findViewById(R.id.pay_panel);
        yuanchangdu_btn_sms = (RelativeLayout) findViewById(R.id.pay_smspay);
        yuanchangdu_btn_weixin = (RelativeLayout) findViewById(R.id.pay_weixinpay);
        yuanchangdu_btn_alipay = (RelativeLayout) findViewById(R.id.pay_alipay);
        yuanchangdu_btn_bankpay = (RelativeLayout) findViewById(R.id.pay_bankpay);

        yuanchangdu_sms_icon = (ImageView) findViewById(R.id.pay_sms_icon);
        yuanchangdu_weixin_icon = (ImageView) findViewById(R.id.pay_weixinpay_icon);
        yuanchangdu_alipay_icon = (ImageView) findViewById(R.id.pay_alipay_icon);
        yuanchangdu_bankpay_icon = (ImageView) findViewById(R.id.pay_bankpay_icon);

        yuanchangdu_sms_text = (TextView) findViewById(R.id.pay_sms_text);
        yuanchangdu_weixin_text = (TextView) findViewById(R.id.pay_weixinpay_text);
        yuanchangdu_alipay_text = (TextView) findViewById(R.id.pay_alipay_text);
        yuanchangdu_bankpay_text = (TextView) findViewById(R.id.pay_bankpay_text);

        int screenwidth = ((Activity) ctx).getWindowManager().getDefaultDisplay().getWidth();
        int screenheight = ((Activity) ctx).getWindowManager().getDefaultDisplay().getHeight();
        Rect rectangle = new Rect();
        Window window = ((Activity) ctx).getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(rectangle);
        int realwidth = rectangle.width();
        int realheight = rectangle.height();

        RelativeLayout.LayoutParams yuanchangdu_paypanelparams = (RelativeLayout.LayoutParams) yuanchangdu_paypanel.getLayoutParams();
        // Types 1 and 2 both have amount 1 and get the shorter panel. With a visible height of
        // 1280, the panel sits at 820 px and is 415 px tall; for type 10 it is 678 and 525.
        if (this.yuanchangdu_paymoney == 1) {
            yuanchangdu_paypanelparams.topMargin = 820 * realheight / 1280;
            yuanchangdu_paypanelparams.height = 415 * realheight / 1280;
        } else {
            yuanchangdu_paypanelparams.topMargin = 678 * realheight / 1280;
            yuanchangdu_paypanelparams.height = 525 * realheight / 1280;
            yuanchangdu_exit_text.setTextColor(Color.parseColor("#febc4b"));

        }
        yuanchangdu_paypanel.setLayoutParams(yuanchangdu_paypanelparams);

        // Only the sms row is checked for null before sizing. When it is absent from the layout,
        // its sizing and click listener are skipped.
        if (yuanchangdu_btn_sms != null) {

            RelativeLayout.LayoutParams yuanchangdu_sms_iconparams = (RelativeLayout.LayoutParams) yuanchangdu_sms_icon.getLayoutParams();
            yuanchangdu_sms_iconparams.height = 62 * realheight / 1280;
            yuanchangdu_sms_icon.setLayoutParams(yuanchangdu_sms_iconparams);


            LinearLayout.LayoutParams yuanchangdu_btn_smsparams = (LinearLayout.LayoutParams) yuanchangdu_btn_sms.getLayoutParams();
            yuanchangdu_btn_smsparams.height = 114 * realheight / 1280;
            yuanchangdu_btn_sms.setLayoutParams(yuanchangdu_btn_smsparams);

            Integer smstextsize = 30 * realheight / 1280;
            // The size is computed in pixels, then converted with px2dip before setTextSize. With
            // a visible height of 1920, 30 * 1920 / 1280 gives 45 px.
            yuanchangdu_sms_text.setTextSize(LeDuUtil.px2dip(ctx, smstextsize));
        }
        RelativeLayout.LayoutParams yuanchangdu_alipay_iconparams = (RelativeLayout.LayoutParams) yuanchangdu_alipay_icon.getLayoutParams();
        yuanchangdu_alipay_iconparams.height = 62 * realheight / 1280;
        yuanchangdu_alipay_icon.setLayoutParams(yuanchangdu_alipay_iconparams);

        LinearLayout.LayoutParams yuanchangdu_btn_alipayparams = (LinearLayout.LayoutParams) yuanchangdu_btn_alipay.getLayoutParams();
        yuanchangdu_btn_alipayparams.height = 114 * realheight / 1280;
        yuanchangdu_btn_alipay.setLayoutParams(yuanchangdu_btn_alipayparams);

        Integer alisbussize = 30 * realheight / 1280;
        yuanchangdu_alipay_text.setTextSize(LeDuUtil.px2dip(ctx, alisbussize));

        RelativeLayout.LayoutParams yuanchangdu_weixin_iconparams = (RelativeLayout.LayoutParams) yuanchangdu_weixin_icon.getLayoutParams();
        yuanchangdu_weixin_iconparams.height = 62 * realheight / 1280;
        yuanchangdu_weixin_icon.setLayoutParams(yuanchangdu_weixin_iconparams);

        LinearLayout.LayoutParams yuanchangdu_btn_weixinparams = (LinearLayout.LayoutParams) yuanchangdu_btn_weixin.getLayoutParams();
        yuanchangdu_btn_weixinparams.height = 114 * realheight / 1280;
        yuanchangdu_btn_weixin.setLayoutParams(yuanchangdu_btn_weixinparams);

        Integer weixintextsize = 30 * realheight / 1280;
        yuanchangdu_weixin_text.setTextSize(LeDuUtil.px2dip(ctx, weixintextsize));


        RelativeLayout.LayoutParams yuanchangdu_bankpay_iconparams = (RelativeLayout.LayoutParams) yuanchangdu_bankpay_icon.getLayoutParams();
        yuanchangdu_bankpay_iconparams.height = 62 * realheight / 1280;
        yuanchangdu_bankpay_icon.setLayoutParams(yuanchangdu_bankpay_iconparams);

        LinearLayout.LayoutParams yuanchangdu_btn_bankpayparams = (LinearLayout.LayoutParams) yuanchangdu_btn_bankpay.getLayoutParams();
        yuanchangdu_btn_bankpayparams.height = 114 * realheight / 1280;
        yuanchangdu_btn_bankpay.setLayoutParams(yuanchangdu_btn_bankpayparams);

        Integer bankpaytextsize = 30 * realheight / 1280;
        yuanchangdu_bankpay_text.setTextSize(LeDuUtil.px2dip(ctx, bankpaytextsize));

        LinearLayout.LayoutParams yuanchangdu_exitparams = (LinearLayout.LayoutParams) yuanchangdu_exit.getLayoutParams();
        yuanchangdu_exitparams.height = 114 * realheight / 1280;
        yuanchangdu_exit.setLayoutParams(yuanchangdu_exitparams);

        yuanchangdu_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        if (yuanchangdu_btn_sms != null) {
            yuanchangdu_btn_sms.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // SMS always pays type 1030 for 10, whatever yuanchangdu_paymoney is. Each tap
                    // passes a new unique string from LeDuUtil.
                    paytool.SMSPay(1030, 10, yuanchangdu_specialpaytype, pluspara, LeDuUtil.getUniqueString());
                }
            });
        }
        if (yuanchangdu_btn_weixin != null) {
            yuanchangdu_btn_weixin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The weixin, alipay and bank rows pay 1019, 1001 and 1018 with the amount and
                    // special type chosen for this type.
                    paytool.UserPay(1019, yuanchangdu_paymoney, yuanchangdu_specialpaytype, pluspara);
                }
            });
        }
        if (yuanchangdu_btn_alipay != null) {
            yuanchangdu_btn_alipay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    paytool.UserPay(1001, yuanchangdu_paymoney, yuanchangdu_specialpaytype, pluspara);
                }
            });
        }
        if (yuanchangdu_btn_bankpay != null) {
            yuanchangdu_btn_bankpay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    paytool.UserPay(1018, yuanchangdu_paymoney, yuanchangdu_specialpaytype, pluspara);
                }
            });
        }

        yuanchangdu_exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With the yuanchangduexit option, the screen logs "exit", starts the home screen
                // as a new task and closes; otherwise it only closes.
                if (yuanchangdu_action_exit){
                    LeDuUtil.ReportActivityLog(ctx,"exit","");
                    Intent i = new Intent(Intent.ACTION_MAIN);
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    i.addCategory(Intent.CATEGORY_HOME);
                    startActivity(i);
                    finish();
                }else{
                    finish();
                }


            }
        });
    }
    /*一元畅读专用*/

    public UserPayGiftInfo CurrentGiftInfo() {
        // Returns the current gift info, which may be null before the loading thread finishes.
        // That thread and the repeat-pay path both replace it.
        return this.giftInfo;
    }
}
