/*
 * Places a closable floating image near the bottom-right corner and tracks how often the user
 * dismisses it. Before building, it checks an application-wide close counter and returns null once
 * that counter reaches 6. The image and the close button both hide the pair and raise the counter;
 * tapping the image also reports a click for the parsed paraid and runs the item's more-operation
 * through the CommandHelper. A display report is sent on each build whenever a paraid is present.
 */
package com.dorvotra.sc.handleindexdata.handler;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.melroro.R;
import com.dorvotra.base.CommandHelper;
import com.dorvotra.base.CustumApplication;
import com.dorvotra.entity.sc.LinkListItem;
import com.dorvotra.interfaces.IHandleIndexData;
import com.dorvotra.interfaces.IHandleIndexFloatData;
import com.dorvotra.interfaces.IIndexDataItem;
import com.dorvotra.utility.LeDuUtil;
import com.dorvotra.utility.ReportUtil;
import com.dorvotra.utility.imageloader.ImageLoader;

import java.util.HashMap;

public class PageFloatHandler implements IHandleIndexData,IHandleIndexFloatData
{

    @Override
    public String HandlerName()
    {
        return "pagefloat";
    }

    @Override
    public RelativeLayout.LayoutParams setFloatLayoutParams(Context ctx, RelativeLayout.LayoutParams params) {

            // Anchors to the parent's bottom-right corner, with 70 dp and 8 dp margins converted
            // to pixels so the offset follows screen density.
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            params.bottomMargin= LeDuUtil.Dp2Px(ctx,70);
            params.rightMargin= LeDuUtil.Dp2Px(ctx,8);
        return params;

    }

    @Override
    public View HandleIndexData(final Context ctx, final CommandHelper helper,
                                LayoutInflater inflater, IIndexDataItem indexItem,Handler handler)
    {
        // If the application context is not a CustumApplication, the cast throws, the exception is
        // swallowed, and the float is built anyway.
        try
        {
            // The counter lives on the application object, so closes made on one screen count
            // toward every later build of this float.
            if(((CustumApplication) ctx.getApplicationContext()).getRightfloatclosecnt() >= 6)
            {
                return null;
            }
        }
        catch (Exception ex)
        {}

        final String pushid;
        final LinkListItem item = (LinkListItem) indexItem;

        View temp = inflater.inflate(R.layout.part_sc_pagefloat,null);

        final ImageView announceimg = (ImageView) temp.findViewById(R.id.pagefloat_img);
        final ImageView closeimg = (ImageView) temp.findViewById(R.id.pagefloat_close);

        if (!item.getTagImage().equalsIgnoreCase(""))
        {
            ImageLoader imgloader = new ImageLoader(ctx, true);
            imgloader.loadImage(item.getTagImage(), announceimg);
        }

        // Null and empty plus data both leave pushid empty, which switches off both the click and
        // the display report below.
        if((item.getTagPlusData()!=null)&&(!item.getTagPlusData().equalsIgnoreCase("")))
        {
            HashMap<String, String> params=LeDuUtil.GetPara(item.getTagPlusData(),"&");
            pushid=LeDuUtil.GetParaValue(params,"paraid","");
        }
        else
        {
            pushid="";
        }

        announceimg.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                try
                {
                    // INVISIBLE hides the image and close button while keeping their space in the
                    // layout.
                    announceimg.setVisibility(View.INVISIBLE);
                    closeimg.setVisibility(View.INVISIBLE);
                    ((CustumApplication) ctx.getApplicationContext()).AddRightFloatCloseCNT();
                }
                catch (Exception ex)
                {}

                if(!pushid.equalsIgnoreCase(""))
                {
                    ReportUtil.ReportPushCPClick(ctx,pushid);
                }
                // Runs even if the counter update above failed, because that failure is caught on
                // its own.
                helper.HandleOp(item.getMoreOP());
            }
        });

        closeimg.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                try
                {
                    announceimg.setVisibility(View.INVISIBLE);
                    closeimg.setVisibility(View.INVISIBLE);
                    ((CustumApplication) ctx.getApplicationContext()).AddRightFloatCloseCNT();
                }
                catch (Exception ex)
                {}
            }
        });

        if(!pushid.equalsIgnoreCase(""))
        {
            // Reported each time this method builds the view, independent of any later tap.
            ReportUtil.ReportPushCPDisplay(ctx,pushid);
        }

        return temp;
    }

}
