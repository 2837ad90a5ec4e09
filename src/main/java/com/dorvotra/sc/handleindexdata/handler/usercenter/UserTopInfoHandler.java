/*
 * Builds the header view of the user centre from one LinkListItem. The tag name becomes the
 * nickname and the intro becomes the user info line. A degree icon URL is read from the item's
 * extra parameter string, and the first three tag links fill three label/value stat blocks. The
 * settings icon opens app settings through the CommandHelper.
 */
package com.dorvotra.sc.handleindexdata.handler.usercenter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melroro.R;
import com.dorvotra.base.CommandHelper;
import com.dorvotra.entity.sc.LinkInfo;
import com.dorvotra.entity.sc.LinkListItem;
import com.dorvotra.interfaces.IHandleIndexData;
import com.dorvotra.interfaces.IIndexDataItem;
import com.dorvotra.utility.LeDuUtil;
import com.dorvotra.utility.imageloader.ImageLoader;

import java.util.HashMap;

public class UserTopInfoHandler implements IHandleIndexData{

	@Override
	public View HandleIndexData(Context context, final CommandHelper helper,
			LayoutInflater inflater, IIndexDataItem indexdata, Handler handler) {
		// The item and the helper are final because the click listener below uses them.
		final LinkListItem linklistitem=(LinkListItem)indexdata;
		View v=inflater.inflate(R.layout.part_user_centertop, null);
		TextView nickname=(TextView)v.findViewById(R.id.user_center_nickname);
		ImageView degreeicon=(ImageView)v.findViewById(R.id.user_center_degreeicon);
		TextView userinfo=(TextView)v.findViewById(R.id.user_center_userinfo);
		TextView data1text1=(TextView)v.findViewById(R.id.user_center_data1_text1);
		TextView data1text2=(TextView)v.findViewById(R.id.user_center_data1_text2);
		TextView data2text1=(TextView)v.findViewById(R.id.user_center_data2_text1);
		TextView data2text2=(TextView)v.findViewById(R.id.user_center_data2_text2);
		TextView data3text1=(TextView)v.findViewById(R.id.user_center_data3_text1);
		TextView data3text2=(TextView)v.findViewById(R.id.user_center_data3_text2);
		ImageView setting =(ImageView)v.findViewById(R.id.user_center_setting);
		nickname.setText(linklistitem.getTagName());
		// getTagPlusData must not be null, or equalsIgnoreCase throws. The string is passed to
		// LeDuUtil.GetPara with "&" as the separator.
		if(!linklistitem.getTagPlusData().equalsIgnoreCase("")){
			HashMap<String, String> para=LeDuUtil.GetPara(linklistitem.getTagPlusData(), "&");
			String degreeimgurl=LeDuUtil.GetParaValue(para, "degreeimg", "");
			// The icon is loaded only when the "degreeimg" value is non-empty. Otherwise the
			// ImageView keeps whatever the layout gives it.
			if(!degreeimgurl.equalsIgnoreCase(""))new ImageLoader(context,true).loadImage(degreeimgurl, degreeicon);
		}
		userinfo.setText(linklistitem.getTagIntro());
		// The three stat blocks are filled only when there are at least three links; with two
		// links, all six text views keep their layout text. Links past the third are ignored. For
		// each link, the intro goes to text1 and the link text to text2.
		if(linklistitem.getTagLinks()!=null&&linklistitem.getTagLinks().size()>=3)
		{
			data1text1.setText(((LinkInfo)linklistitem.getTagLinks().get(0)).getLinkIntro());
			data1text2.setText(((LinkInfo)linklistitem.getTagLinks().get(0)).getLinkText());
			data2text1.setText(((LinkInfo)linklistitem.getTagLinks().get(1)).getLinkIntro());
			data2text2.setText(((LinkInfo)linklistitem.getTagLinks().get(1)).getLinkText());
			data3text1.setText(((LinkInfo)linklistitem.getTagLinks().get(2)).getLinkIntro());
			data3text2.setText(((LinkInfo)linklistitem.getTagLinks().get(2)).getLinkText());
		}
		// Tapping the settings icon calls helper.ShowAppSetting on the UI thread.
		setting.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				helper.ShowAppSetting();
			}
		});
		return v;
	}

	@Override
	public String HandlerName() {
		return "usercentertopinfo";
	}

}
