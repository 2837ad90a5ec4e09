/*
 * Builds a full-page payment view: a large image from the item's tag image above a bar of three
 * pay buttons. The parsing and payment wiring match CommonPayHandler: the amount, special pay type
 * and extra parameter come from the "&"-separated tag plus data, each button calls
 * PayUtility.UserPay with its own fixed code, and a zero amount returns null. The image height
 * fills the visible window height after two fixed dp amounts are subtracted, and the bar and
 * buttons use the same 1280px-reference scaling as CommonPayHandler.
 */
package com.dorvotra.sc.handleindexdata.handler.pay;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.melroro.R;
import com.dorvotra.base.CommandHelper;
import com.dorvotra.entity.sc.LinkListItem;
import com.dorvotra.interfaces.IHandleIndexData;
import com.dorvotra.interfaces.IIndexDataItem;
import com.dorvotra.pay.PayUtility;
import com.dorvotra.utility.LeDuUtil;
import com.dorvotra.utility.imageloader.ImageLoader;

import java.util.HashMap;

public class PagePayHandler implements IHandleIndexData {

    @Override
    public View HandleIndexData(final Context context, final CommandHelper helper, LayoutInflater inflater, IIndexDataItem item, final Handler callback) {
        // The cast is unchecked, so callers must pass a LinkListItem; CommonPayHandler hands over
        // the same item it has already cast.
        final LinkListItem tempitem = (LinkListItem) item;
        View view = inflater.inflate(R.layout.part_sc_pay_pagepay, null);

        LinearLayout bottompay_alipay = (LinearLayout) view.findViewById(R.id.bottompay_alipay);
        LinearLayout bottompay_cardpay = (LinearLayout) view.findViewById(R.id.bottompay_cardpay);
        LinearLayout bottompay_weixinpay = (LinearLayout) view.findViewById(R.id.bottompay_weixinpay);
        LinearLayout bottompay_paybutton = (LinearLayout) view.findViewById(R.id.bottompay_paybutton);
        ImageView pagepayImg=(ImageView) view.findViewById(R.id.pagepay_image);

        HashMap<String, String> temppara = LeDuUtil.GetPara(tempitem.getTagPlusData(), "&");
        final Integer paymoney = LeDuUtil.GetParaValue(temppara, "paymoney", 0);
        final Integer specialpaytype = LeDuUtil.GetParaValue(temppara, "specialpaytype", 0);
        final String pluspara = LeDuUtil.GetParaValue(temppara, "pluspara", "");

        // This loader is built with the single-argument constructor, unlike the other handlers,
        // which pass true as a second argument.
        ImageLoader imageLoader=new ImageLoader(context);

        // The image starts loading before the amount is checked, so it is still requested when the
        // zero-amount branch then returns null.
        if(!tempitem.getTagImage().equalsIgnoreCase("") &&  pagepayImg!=null)
        {
            imageLoader.loadImage(tempitem.getTagImage(),pagepayImg);
        }

        // A missing or zero "paymoney" value returns null, the same rule as CommonPayHandler.
        if (paymoney == 0)
            view = null;
        else {

                // One PayUtility, tied to the context and Handler, serves all three buttons.
                final PayUtility paytool = new PayUtility();
                paytool.InitUtility(context, callback);

                bottompay_alipay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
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


                LinearLayout.LayoutParams imgparams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                // The image takes the visible height minus 50dp and 90dp; for example, with a
                // 1920px frame and Dp2Px giving 150 and 270, it is 1920 - 150 - 270 = 1500px.
                imgparams.height=contentViewHeight- LeDuUtil.Dp2Px(context,50)- LeDuUtil.Dp2Px(context,90);
                pagepayImg.setLayoutParams(imgparams);


                // The pay bar keeps its existing layout params and only its height changes;
                // CommonPayHandler instead replaces them with new match-parent params.
                LinearLayout.LayoutParams payButtonParam = (LinearLayout.LayoutParams) bottompay_paybutton.getLayoutParams();
                payButtonParam.height = contentViewHeight * 150 / 1280;
                bottompay_paybutton.setLayoutParams(payButtonParam);

                // Button heights use 114/1280 of the visible height with integer division, for
                // example 171px on a 1920px frame.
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

        return view;
    }

    @Override
    public String HandlerName() {
        return "pagepay";
    }

}
