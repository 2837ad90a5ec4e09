/*
 * Shows an about screen with an intro text, a user code built from the device IMEI and a media
 * code, the app version and a group number, all read from SettingValue and LeDuUtil. onCreate
 * inflates the layout, then InitUI binds the views and queues InitData. InitListener lets a tap on
 * the header close the screen.
 */
package com.dorvotra.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melroro.R;
import com.dorvotra.base.CustumApplication;
import com.dorvotra.interfaces.IActivityInterface;
import com.dorvotra.utility.LeDuUtil;
import com.dorvotra.utility.SettingValue;
import com.umeng.analytics.MobclickAgent;

/**
 * @ClassName AboutUsActivity
 * @Description 关于我们 Activity
 */
public class AboutUsActivity extends Activity implements IActivityInterface
{
	private TextView aboutus_intro;
	private TextView aboutus_qqqun;
	private TextView aboutus_version;
	private TextView aboutus_usercode;
	private RelativeLayout header;
	private Context ctx = null;

	@Override
	public void InitData()
	{
		aboutus_intro.setText(SettingValue.appintro);
		// The user code line is the IMEI followed by the media code in parentheses, both read
		// through ctx, which onCreate sets before InitUI runs.
		aboutus_usercode.setText("    用户编码:" + LeDuUtil.GetIMEI(ctx) + "(" + LeDuUtil.getMediaCode(ctx) + ")");
		aboutus_version.setText("    当前版本:" + LeDuUtil.getVersionName(ctx));
		aboutus_qqqun.setText("    用户QQ群:" + SettingValue.qqqun);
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
	}

	@Override
	public void InitUI()
	{
		header = (RelativeLayout) findViewById(R.id.header);
		aboutus_intro = (TextView) findViewById(R.id.aboutus_intro);
		aboutus_qqqun = (TextView) findViewById(R.id.aboutus_qqqun);
		aboutus_version = (TextView) findViewById(R.id.aboutus_version);
		aboutus_usercode = (TextView) findViewById(R.id.aboutus_usercode);
		// InitData is posted to the view's message queue rather than called directly, so it runs
		// only after onCreate has returned.
		aboutus_usercode.post(new Runnable()
		{
			@Override
			public void run()
			{
				InitData();
			}
		});
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_aboutus);
		ctx = this;
		((CustumApplication) getApplication()).addActivity(this);
		InitUI();
		InitListener();
	}

	@Override
	public void onPause()
	{
		super.onPause();
		// Pause and resume are reported to the analytics agent so that session time is tracked for
		// this screen.
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume()
	{
		super.onResume();
		MobclickAgent.onResume(this);
	}
}
