/*
 * Signs a user in from an account field and a password field. On the login click, both icons
 * beside the fields are reset and each field is checked; the password is hashed and sent with the
 * account to UserDataService.login on a background task. A non-null user is stored in the
 * application object and in LocalData, then a login-success action is broadcast and the screen
 * closes. The activity also listens for that same action, so a sign-in finished on the
 * registration screen closes it as well.
 */
package com.dorvotra.user;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.melroro.R;
import com.dorvotra.base.CustumApplication;
import com.dorvotra.db.LocalData;
import com.dorvotra.entity.UserInfo;
import com.dorvotra.interfaces.IActivityInterface;
import com.dorvotra.utility.CustomToAst;
import com.dorvotra.utility.LeDuUtil;
import com.dorvotra.webservice.UserDataService;
import com.umeng.analytics.MobclickAgent;

public class UserLoginActivity extends Activity implements IActivityInterface {

	@SuppressLint("HandlerLeak")
	private Handler callback = new Handler() {

	};

	/**
	 * Set to this activity in onCreate and used for toasts, service calls and starting the
	 * registration screen.
	 */
	private Context ctx;
	private RelativeLayout header_close;
	private Button login, register;
	/**
	 * Status icons beside each field: background 0 clears an icon, tip_icon_ok or tip_icon_error
	 * marks it.
	 */
	private ImageView account_result, pwd_result;
	private EditText et_account, et_pwd;

	@Override
	public void InitData() {
	}

	@Override
	public void InitListener() {
		header_close.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();

			}
		});

		login.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String account = et_account.getText().toString();
				String pwd = et_pwd.getText().toString();
				// The hash is taken before any check, even for an empty password; only the hash is
				// passed to the service, never the plain text.
				final String pwdmd5 = LeDuUtil.getMD5Str(pwd);
				// Both icons are cleared first so a mark from an earlier attempt does not remain.
				// For example, with an empty account the password icon stays blank rather than
				// keeping an old result.
				account_result.setBackgroundResource(0);
				pwd_result.setBackgroundResource(0);
				// The account is checked first, and the password only when the account is
				// non-empty, so two empty fields raise just the account error.
				if (account.equalsIgnoreCase("")) {
					account_result.setBackgroundResource(R.drawable.tip_icon_error);
					CustomToAst.ShowToast(ctx, "请输入昵称或者注册邮箱");
				} else {
					account_result.setBackgroundResource(R.drawable.tip_icon_ok);
					if (pwd.equalsIgnoreCase("")) {
						pwd_result.setBackgroundResource(R.drawable.tip_icon_error);
						CustomToAst.ShowToast(ctx, "请输入密码");
					} else {
						pwd_result.setBackgroundResource(R.drawable.tip_icon_ok);

						// The service call runs off the UI thread; onPostExecute runs on the UI
						// thread, where the icons and toasts can be touched. Each click that
						// passes the checks starts its own task.
						new AsyncTask<Object, Object, UserInfo>() {

							@Override
							protected UserInfo doInBackground(Object... params) {
								return UserDataService.login(ctx, account, pwdmd5);
							}

							@Override
							protected void onPostExecute(UserInfo result) {
								super.onPostExecute(result);

								// Null is the only failure this screen tells apart, so both fields
								// are marked as errors together.
								if (result == null) {
									CustomToAst.ShowToast(ctx, "用户登录失败，请输入正确的账户和密码或者检查您的网络");
									account_result.setBackgroundResource(R.drawable.tip_icon_error);
									pwd_result.setBackgroundResource(R.drawable.tip_icon_error);
								} else {
									((CustumApplication) ctx.getApplicationContext()).SetUserInfo(result);
									LocalData.getInstance(ctx).setUser(result);
									// This broadcast also reaches this activity's own mReceiver,
									// which finishes it again; finish() is called directly here as
									// well.
									Intent intent = new Intent("android.intent.action.user_userloginsuccess");
									sendBroadcast(intent);
									finish();
								}
							}

						}.execute();

					}
				}
			}
		});

		register.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Registration opens on top of this screen, which stays in the back stack until
				// the login-success broadcast closes it.
				Intent intent = new Intent(ctx, UserRegisterActivity.class);
				ctx.startActivity(intent);
			}
		});

		et_account.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Once the field holds any text, its icon is cleared; emptying the field leaves
				// the icon as it is.
				if (et_account.getText().toString().length() > 0) {
					account_result.setBackgroundResource(0);
				}
			}
		});

		et_pwd.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (et_pwd.getText().toString().length() > 0) {
					pwd_result.setBackgroundResource(0);
				}
			}

		});

	}

	@Override
	public void InitUI() {
		// These fields must be set before InitListener runs, because every listener dereferences
		// them.
		header_close = (RelativeLayout) findViewById(R.id.header_close);
		login = (Button) findViewById(R.id.user_login);
		register = (Button) findViewById(R.id.user_register);
		account_result = (ImageView) findViewById(R.id.user_account_result);
		pwd_result = (ImageView) findViewById(R.id.user_pwd_result);
		et_account = (EditText) findViewById(R.id.user_account);
		et_pwd = (EditText) findViewById(R.id.user_pwd);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_user_login);
		ctx = this;
		// InitUI has to come before InitListener, or the listeners would be attached to null
		// views.
		InitUI();
		InitListener();
		IntentFilter filter = new IntentFilter();
		filter.addAction("android.intent.action.user_userloginsuccess");
		// Registered here and unregistered in onDestroy, so each creation is paired with exactly
		// one removal.
		registerReceiver(mReceiver, filter);
	}

	BroadcastReceiver mReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			// The filter lists only this action, so the check here simply repeats it.
			if (intent.getAction().equalsIgnoreCase("android.intent.action.user_userloginsuccess")) {
				finish();
			}
		}
	};

	protected void onDestroy() {
		super.onDestroy();

		unregisterReceiver(mReceiver);

	};

	public void onPause() {
		super.onPause();
		// Analytics session tracking: onPause and onResume are reported in pairs.
		MobclickAgent.onPause(this);
	}

	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

}
