/*
 * Shows the item won in a draw, passed in as the serializable "result" extra, and finishes at once
 * when that extra is missing or unreadable. After layout, a posted InitData builds the command
 * helper and fills the title and intro. Close and continue only finish the screen. Share hands the
 * helper a message naming the app and the won item.
 */
package com.dorvotra.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melroro.R;
import com.dorvotra.base.CommandHelper;
import com.dorvotra.base.CustumApplication;
import com.dorvotra.entity.UserLuckResult;
import com.dorvotra.interfaces.IActivityInterface;
import com.umeng.analytics.MobclickAgent;

public class LuckResultActivity extends Activity implements IActivityInterface {
	private Context ctx =null;
	private RelativeLayout luck_close;
	private Button luck_goon;
	private Button luck_share;
	private TextView luck_result_title;
	private TextView luck_result_intro;
	private UserLuckResult result =null;
	private CommandHelper helper = null;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// 隐藏
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_luck_result);
		ctx = this;
		CustumApplication myapp = (CustumApplication) getApplication();
		myapp.addActivity(this);
		try {
			// Any failure while reading the extra leaves result null, which closes the screen
			// below.
			if(getIntent()!=null && getIntent().hasExtra("result")){
				result = (UserLuckResult) getIntent().getSerializableExtra("result");
			}
		} catch (Exception e) {
		}
		// Only with a result are views bound and listeners set, since InitData reads from it.
		if(result == null){
			finish();
		}else{
			InitUI();
			InitListener();
		}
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
		luck_close = (RelativeLayout) findViewById(R.id.read_luck_close);
		luck_goon = (Button) findViewById(R.id.read_luck_result_goon);
		luck_share =(Button) findViewById(R.id.read_luck_result_share);
		luck_result_title = (TextView) findViewById(R.id.read_luck_result_title);
		luck_result_intro = (TextView) findViewById(R.id.read_luck_result_intro);
		// Deferred until after layout; the share listener depends on the helper this creates.
		luck_close.post(new Runnable() {

			@Override
			public void run() {
				InitData();
			}
		});
		
	}

	@Override
	public void InitData() {
		// Built on the decor view so its share UI can attach to this screen's window.
		helper = new CommandHelper(ctx, getWindow().getDecorView(), null);
		
		luck_result_title.setText("你抽中了\""+result.getLuckItemName()+"\"魔法道具!");
		luck_result_intro.setText(result.getLuckItemIntro());
	}

	@Override
	public void InitListener() {
		luck_close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		luck_goon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		luck_share.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// The share text names the app through its string resource and the won item
				// through the result.
				helper.ShowShare("我中奖啦!", "哈哈，我在"+getString(R.string.app_name)+"里面抽中了"+result.getLuckItemName()+"，很不错哦，为这个软件点个赞，看书非常棒，你也赶紧下载一个看看自己的运气吧，传送门:http://download.example/app/d.html");
			}
		});
	}
}
