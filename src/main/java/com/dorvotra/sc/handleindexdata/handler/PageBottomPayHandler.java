/*
 * Shows a floating payment bar pinned to the bottom of the screen, driven by parameters parsed
 * from the item's tag plus data. A zero or missing paymoney produces no view; otherwise a
 * PayUtility is prepared with the context and Handler, and each of the three option panels starts
 * a payment with its own type code plus the shared amount, special pay type and extra parameter.
 * The heights of the pay button and the options are then scaled from the visible window height,
 * which requires the context to be an Activity.
 */
package com.dorvotra.sc.handleindexdata.handler;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.melroro.R;
import com.dorvotra.base.CommandHelper;
import com.dorvotra.entity.sc.LinkListItem;
import com.dorvotra.interfaces.IHandleIndexData;
import com.dorvotra.interfaces.IHandleIndexFloatData;
import com.dorvotra.interfaces.IIndexDataItem;
import com.dorvotra.pay.PayUtility;
import com.dorvotra.utility.LeDuUtil;

import java.util.HashMap;

public class PageBottomPayHandler implements IHandleIndexData,IHandleIndexFloatData
{

	@Override
	public String HandlerName()
	{
		return "pagebottompay";
	}

	@Override
	public RelativeLayout.LayoutParams setFloatLayoutParams(Context ctx,RelativeLayout.LayoutParams params)
	{
		// Stretches the float across its parent and anchors it to the bottom edge; rules already
		// set on params are kept.
		params.width= ViewGroup.LayoutParams.MATCH_PARENT;
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,RelativeLayout.TRUE);
		return params;
	}

	@Override
	public View HandleIndexData(Context ctx, final CommandHelper helper,
								LayoutInflater inflater, IIndexDataItem indexItem, Handler handler)
	{
		LinkListItem item = (LinkListItem) indexItem;

		View temp = inflater.inflate(R.layout.part_sc_float_bottompay,null);
		LinearLayout alipay=(LinearLayout) temp.findViewById(R.id.bottompay_alipay);
		LinearLayout cardpay=(LinearLayout) temp.findViewById(R.id.bottompay_cardpay);
		LinearLayout weixinpay=(LinearLayout) temp.findViewById(R.id.bottompay_weixinpay);
		LinearLayout paybutton=(LinearLayout) temp.findViewById(R.id.bottompay_paybutton);

		// The plus data is split on "&" into a key/value map; absent keys fall back to the
		// defaults given to GetParaValue (0, 0 and an empty string).
		HashMap<String, String> params=LeDuUtil.GetPara(item.getTagPlusData(),"&");
		final Integer paymoney=LeDuUtil.GetParaValue(params,"paymoney",0);
		final Integer specialpaytype=LeDuUtil.GetParaValue(params,"specialpaytype",0);
		final String pluspara=LeDuUtil.GetParaValue(params,"pluspara","");

		// 0 is both the default and a possible explicit value, so either way no bar is built and
		// null is returned.
		if(paymoney==0)
		{
			return null;
		}
		else
		{
			final PayUtility paytool=new PayUtility();
			// One PayUtility is shared by all three panels, and it is initialized here before any
			// listener that calls UserPay is attached.
			paytool.InitUtility(ctx,handler);


			alipay.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					paytool.UserPay(1001,paymoney,specialpaytype,pluspara);
				}
			});

			cardpay.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					paytool.UserPay(1023,paymoney,specialpaytype,pluspara);
				}
			});

			weixinpay.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					paytool.UserPay(1019,paymoney,specialpaytype,pluspara);
				}
			});

			//开始处理按占比
			int screenWidth = ((Activity) ctx).getWindowManager()
					.getDefaultDisplay().getWidth();
			int screenheight = ((Activity) ctx).getWindowManager()
					.getDefaultDisplay().getHeight();

			Rect outRect = new Rect();
			((Activity) ctx).getWindow().getDecorView()
					.getWindowVisibleDisplayFrame(outRect);
			int width = outRect.width();
			// The visible display frame leaves out system areas such as the status bar, so this
			// height can be smaller than the raw display height.
			int height = outRect.height();

			temp.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			// Multiplying before dividing truncates only once: a 1280 px frame gives 114 px, and a
			// 2000 px frame gives 228000 / 1280 = 178 px.
			Integer desheight=height*114/1280;
			// These casts assume the button and option views sit in LinearLayout parents in the
			// layout file; any other parent type makes the cast fail.
			LinearLayout.LayoutParams oldparams=(LinearLayout.LayoutParams) paybutton.getLayoutParams();
			// The button gets 170/1280 of the frame height; for example a 1920 px frame gives 1920
			// * 170 / 1280 = 255 px.
			oldparams.height=height*170/1280;
			paybutton.setLayoutParams(oldparams);

			LinearLayout.LayoutParams alipayparams=(LinearLayout.LayoutParams) alipay.getLayoutParams();
			alipayparams.height=desheight;
			alipay.setLayoutParams(alipayparams);

			LinearLayout.LayoutParams cardpayparams=(LinearLayout.LayoutParams) cardpay.getLayoutParams();
			cardpayparams.height=desheight;
			cardpay.setLayoutParams(cardpayparams);

			LinearLayout.LayoutParams weixinparams=(LinearLayout.LayoutParams) weixinpay.getLayoutParams();
			weixinparams.height=desheight;
			weixinpay.setLayoutParams(weixinparams);
		}

		return temp;
	}


}
