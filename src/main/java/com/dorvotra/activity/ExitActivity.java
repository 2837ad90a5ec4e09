package com.dorvotra.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.melroro.R;
import com.dorvotra.interfaces.IActivityInterface;
import com.dorvotra.utility.LeDuUtil;
import com.umeng.analytics.MobclickAgent;

/**
 * @ClassName ExitActivity
 * @Description 退出确认：退出时关闭本应用的全部页面并回到桌面，取消则回到原页面
 */
public class ExitActivity extends Activity implements IActivityInterface {

	private TextView title;
	private TextView intro;
	private Button btn_exit;
	private Button btn_cancel;
	private Context ctx = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, or Android throws when the feature is requested.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_exit);
		ctx = this;
		// InitUI must run first, because InitData and InitListener use the views it finds.
		InitUI();
		InitData();
		InitListener();
	}

	@Override
	public void InitUI() {
		title = (TextView) findViewById(R.id.alertdialog_title);
		intro = (TextView) findViewById(R.id.alertdialog_intro);
		btn_exit = (Button) findViewById(R.id.alertdialog_btn_submit);
		btn_cancel = (Button) findViewById(R.id.alertdialog_btn_cancel);
	}

	@Override
	public void InitData() {
		title.setText(R.string.string_exitApp);
		intro.setText(R.string.dialog_quit_content);
		btn_exit.setText(R.string.quit);
		btn_cancel.setText(R.string.cancel);
	}

	@Override
	public void InitListener() {
		btn_exit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				LeDuUtil.ReportActivityLog(ctx, "exit", "");
				// Tells the analytics SDK the app is ending before its activities close.
				MobclickAgent.onKillProcess(ctx);
				Intent home = new Intent(Intent.ACTION_MAIN);
				// NEW_TASK brings up the launcher in its own task.
				home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				home.addCategory(Intent.CATEGORY_HOME);
				startActivity(home);
				// Closes this activity and those below it in the task with the same affinity. This
				// does not end the process.
				finishAffinity();
			}
		});
		btn_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancel closes only this page and returns to the one underneath.
				finish();
			}
		});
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
