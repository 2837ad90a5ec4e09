/*
 * Builds a payment block for a LinkListItem, using the amount, special pay type and extra
 * parameter read from the item's "&"-separated tag plus data. A zero amount returns null. When the
 * item has a tag image, the work is passed to PagePayHandler, which builds a full-page layout.
 * Otherwise the inflated bottom bar gets three pay buttons. Each button calls PayUtility.UserPay
 * with its own fixed code and the same parsed values, and the heights of the bar and buttons are
 * scaled to the visible window height.
 */
package com.dorvotra.sc.handleindexdata.handler.pay;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.melroro.R;
import com.dorvotra.base.CommandHelper;
import com.dorvotra.entity.sc.LinkListItem;
import com.dorvotra.interfaces.IHandleIndexData;
import com.dorvotra.interfaces.IIndexDataItem;
import com.dorvotra.pay.PayUtility;
import com.dorvotra.utility.LeDuUtil;

import java.util.HashMap;

public class CommonPayHandler implements IHandleIndexData {

    @Override
    public View HandleIndexData(final Context context, final CommandHelper helper, LayoutInflater inflater, IIndexDataItem item, final Handler callback) {
        // The cast is not guarded, so an item of any other type throws ClassCastException.
        final LinkListItem tempitem = (LinkListItem) item;
        View view = inflater.inflate(R.layout.part_sc_float_bottompay, null);

        LinearLayout bottompay_alipay = (LinearLayout) view.findViewById(R.id.bottompay_alipay);
        LinearLayout bottompay_cardpay = (LinearLayout) view.findViewById(R.id.bottompay_cardpay);
        LinearLayout bottompay_weixinpay = (LinearLayout) view.findViewById(R.id.bottompay_weixinpay);
        LinearLayout bottompay_paybutton = (LinearLayout) view.findViewById(R.id.bottompay_paybutton);

        HashMap<String, String> temppara = LeDuUtil.GetPara(tempitem.getTagPlusData(), "&");
        // The amount and special type use 0 as their default, so a missing "paymoney" key leads to
        // the zero-amount branch below.
        final Integer paymoney = LeDuUtil.GetParaValue(temppara, "paymoney", 0);
        final Integer specialpaytype = LeDuUtil.GetParaValue(temppara, "specialpaytype", 0);
        final String pluspara = LeDuUtil.GetParaValue(temppara, "pluspara", "");

        // A zero amount returns null, which leaves the caller with no view to show.
        if (paymoney == 0)
            view = null;
        else {
            // When a tag image is present, the bar inflated above is replaced by PagePayHandler's
            // view, and PagePayHandler parses the same item again.
            if(!tempitem.getTagImage().equalsIgnoreCase("")) //如果存在图片了信息
            {
                 PagePayHandler payhandler=new PagePayHandler();
                view= payhandler.HandleIndexData(context,helper,inflater,item,callback);
            }
            else
            {
                // One PayUtility is initialised with the context and Handler and shared by all
                // three buttons.
                final PayUtility paytool = new PayUtility();
                paytool.InitUtility(context, callback);

                bottompay_alipay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The three buttons differ only in the code passed as the first argument;
                        // the amount, type and extra parameter are captured once, when the view is
                        // built.
                        paytool.UserPay(1001, paymoney, specialpaytype, pluspara);
                    }
                });
                bottompay_cardpay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        paytool.UserPay(1023, paymoney, specialpaytype, pluspara);
                    }
                });
                bottompay_weixinpay.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        paytool.UserPay(1019, paymoney, specialpaytype, pluspara);
                    }
                });

                int screen_width = ((Activity) context).getWindowManager().getDefaultDisplay().getWidth();
                int screen_height = ((Activity) context).getWindowManager().getDefaultDisplay().getHeight();
                Rect frame = new Rect();
                ((Activity) context).getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);

                int conentViewWidth = frame.width();
                int contentViewHeight = frame.height();

                LinearLayout.LayoutParams payButtonParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                // Heights scale against a 1280px reference height using integer division; for a
                // 1920px visible height the bar is 1920 * 150 / 1280 = 225px.
                payButtonParam.height = contentViewHeight * 150 / 1280;
                bottompay_paybutton.setLayoutParams(payButtonParam);

                // On that same 1920px height each button is 1920 * 114 / 1280 = 171px, and the
                // three buttons keep their other existing layout settings.
                Integer buttonheight = contentViewHeight * 114 / 1280;
                LinearLayout.LayoutParams alipayparam = (LinearLayout.LayoutParams) bottompay_alipay.getLayoutParams();
                alipayparam.height = buttonheight;
                bottompay_alipay.setLayoutParams(alipayparam);

                LinearLayout.LayoutParams cardpayParam = (LinearLayout.LayoutParams) bottompay_cardpay.getLayoutParams();
                cardpayParam.height = buttonheight;
                bottompay_cardpay.setLayoutParams(cardpayParam);

                LinearLayout.LayoutParams weixinpayParam = (LinearLayout.LayoutParams) bottompay_weixinpay.getLayoutParams();
                weixinpayParam.height = buttonheight;
                bottompay_weixinpay.setLayoutParams(weixinpayParam);
            }
        }

        return view;
    }

    @Override
    public String HandlerName() {
        return "commonpay";
    }

}
