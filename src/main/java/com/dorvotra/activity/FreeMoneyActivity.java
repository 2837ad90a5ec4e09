/*
 * Shows a rewards screen with a per-user share link that can be copied to the clipboard or shared,
 * and buttons that hand the other actions to CommandHelper. onCreate runs InitUI before InitData
 * and InitListener, because both use the views that InitUI looks up. The link is filled only when
 * the application returns user info. Otherwise the field keeps whatever text it already has, and
 * copy and share act on that text.
 */
package com.dorvotra.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melroro.R;
import com.dorvotra.base.CommandHelper;
import com.dorvotra.base.CustumApplication;
import com.dorvotra.interfaces.IActivityInterface;
import com.dorvotra.utility.CustomToAst;
import com.umeng.analytics.MobclickAgent;

public class FreeMoneyActivity extends Activity implements IActivityInterface {
	private Context ctx = null;
	private RelativeLayout header = null;
	private TextView shubibao_text = null;
	private TextView hongbao_text = null;
	private TextView tequan_text = null;
	private EditText hongbaolink = null;
	private Button btn_shubibao = null;
	private Button btn_share = null;
	private Button btn_linkcopy = null;
	private Button btn_tequan = null;
	private Button btn_userpay = null;

	private CommandHelper helper = null;
	private CustumApplication application = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_freemoney);
		ctx = this;
		application = (CustumApplication) ctx.getApplicationContext();
		CustumApplication app = (CustumApplication) getApplication();
		app.addActivity(this);
		// The helper gets the window's decor view and null as its third argument; the buttons
		// below use it for sharing and for the other actions.
		helper = new CommandHelper(ctx, getWindow().getDecorView(), null);
		// 初始化UI 初始化数据 初始化监听
		InitUI();
		InitData();
		InitListener();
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

	@Override
	public void InitUI() {
		header = (RelativeLayout) findViewById(R.id.header);
		shubibao_text = (TextView) findViewById(R.id.shubibao_text);
		hongbao_text = (TextView) findViewById(R.id.hongbao_text);
		tequan_text = (TextView) findViewById(R.id.tequan_text);
		hongbaolink = (EditText) findViewById(R.id.hongbaolink);
		btn_shubibao = (Button) findViewById(R.id.btn_shubibao);
		btn_share = (Button) findViewById(R.id.btn_share);
		btn_linkcopy = (Button) findViewById(R.id.btn_linkcopy);
		btn_tequan = (Button) findViewById(R.id.btn_tequan);
		btn_userpay = (Button) findViewById(R.id.btn_userpay);
	}

	@Override
	public void InitListener() {
		header.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FreeMoneyActivity.this.finish();
			}
		});
		btn_linkcopy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Uses the text-only clipboard API; it copies the field's current text, including
				// any edits the user has made.
				ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
				cmb.setText(hongbaolink.getText().toString());
				CustomToAst.ShowToast(ctx, "已经复制了，可以粘贴发给别人啦");
			}
		});
		btn_share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Shares whatever the link field holds at the moment it is clicked.
				helper.ShowShare(hongbaolink.getText().toString());
			}
		});
		btn_shubibao.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				helper.OpenShuBiBao();
			}
		});
		btn_tequan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				helper.OpenTeQuan();
			}
		});
		btn_userpay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the payment view with an empty string argument.
				helper.ShowUserPay("");
			}
		});

	}

	@Override
	public void InitData() {
		// Fake bold draws the three section titles in bold without needing a bold typeface.
		shubibao_text.getPaint().setFakeBoldText(true);
		hongbao_text.getPaint().setFakeBoldText(true);
		tequan_text.getPaint().setFakeBoldText(true);
		// The user ID is appended as the userid query value; GetUserInfo is called again to read
		// it after the null check.
		if(application.GetUserInfo(ctx)!=null){
			hongbaolink.setText("http://api.bookshare.example/ledu/common/event/share.aspx?userid="+application.GetUserInfo(ctx).getUserID());
		}
	}
}
