/*
 * Creates an account from a nickname, an optional email and a password typed twice. The click
 * handler checks the fields in a fixed order, and the first failed check marks its icon, shows a
 * toast and stops. Otherwise the password is hashed and sent to UserDataService.register on a
 * background task. The result code is mapped to a field icon and a message. On success the
 * returned user is stored the same way as on the login screen, and the same login-success action
 * is broadcast, so an open login screen also closes.
 */
package com.dorvotra.user;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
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
import com.dorvotra.entity.UserRegisterResult;
import com.dorvotra.interfaces.IActivityInterface;
import com.dorvotra.utility.CustomToAst;
import com.dorvotra.utility.LeDuUtil;
import com.dorvotra.webservice.UserDataService;
import com.umeng.analytics.MobclickAgent;

public class UserRegisterActivity extends Activity implements IActivityInterface {

	@SuppressLint("HandlerLeak")
	private Handler callback = new Handler() {

	};

	private Context ctx;
	private RelativeLayout header_close;
	private Button register;
	private EditText et_nickname, et_email, et_pwd, et_repwd;
	/**
	 * These icons are never cleared at the start of a click. A mark from an earlier attempt stays
	 * until a later check overwrites it.
	 */
	private ImageView nickname_result, email_result, pwd_result, repwd_result;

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

		register.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				final String nickname = et_nickname.getText().toString();
				final String email = et_email.getText().toString();
				String pwd = et_pwd.getText().toString();
				String repwd = et_repwd.getText().toString();

				// Each later check sits inside the else branch or after a return, so only the
				// first failing check shows its toast. An empty nickname, for example, hides all
				// email and password errors.
				if (nickname.equalsIgnoreCase("")) {
					nickname_result.setBackgroundResource(R.drawable.tip_icon_error);
					CustomToAst.ShowToast(ctx, "昵称不能为空");
				} else {
					// A nickname such as "a@b" stops here, before the email is looked at.
					if (nickname.contains("@")) {
						nickname_result.setBackgroundResource(R.drawable.tip_icon_error);
						CustomToAst.ShowToast(ctx, "昵称不能包含@");
						return;
					} else {
						nickname_result.setBackgroundResource(R.drawable.tip_icon_ok);
					}

					// Email is optional: an empty field skips the check and its icon. A non-empty
					// one only needs an '@' somewhere, so "x@" passes.
					if (!email.equalsIgnoreCase("")) {
						if (!email.contains("@")) {
							email_result.setBackgroundResource(R.drawable.tip_icon_error);
							CustomToAst.ShowToast(ctx, "邮箱格式不正确");
							return;
						} else {
							email_result.setBackgroundResource(R.drawable.tip_icon_ok);
						}
					}

					if (pwd.equalsIgnoreCase("")) {
						pwd_result.setBackgroundResource(R.drawable.tip_icon_error);
						CustomToAst.ShowToast(ctx, "密码不能为空");
					} else {
						// The length is counted in chars: 5 fails and 6 passes. This check runs
						// before the confirmation is read.
						if (pwd.length() < 6) {
							pwd_result.setBackgroundResource(R.drawable.tip_icon_error);
							CustomToAst.ShowToast(ctx, "请设置6位以上的密码");
							return;
						}
						if (repwd.equalsIgnoreCase("")) {
							repwd_result.setBackgroundResource(R.drawable.tip_icon_error);
							CustomToAst.ShowToast(ctx, "确认密码不能为空");
						} else {
							// The two entries are compared ignoring letter case. On a mismatch
							// both password icons are marked.
							if (!pwd.equalsIgnoreCase(repwd)) {
								pwd_result.setBackgroundResource(R.drawable.tip_icon_error);
								repwd_result.setBackgroundResource(R.drawable.tip_icon_error);
								CustomToAst.ShowToast(ctx, "密码和确认密码不相符");
							} else {
								// Only this hash reaches the service. The email passed along may
								// be an empty string.
								final String password = LeDuUtil.getMD5Str(pwd);

								new AsyncTask<Object, Object, UserRegisterResult>() {

									@Override
									protected UserRegisterResult doInBackground(Object... params) {
										return UserDataService.register(ctx, email, password, nickname);
									}

									@Override
									protected void onPostExecute(UserRegisterResult result) {
										super.onPostExecute(result);

										// A null result gets a generic failure toast and leaves
										// every icon unchanged.
										if (result == null) {
											CustomToAst.ShowToast(ctx, "注册失败，请稍后再试或者重新提交");
										} else {
											if (result.getRegisterResult().equalsIgnoreCase("regsuccess")) {
												// A "regsuccess" code still counts as a failure when
												// no user info comes back or its userID is "0". Only
												// a real user is stored.
												if (result.getRegUserInfo() == null || result.getRegUserInfo().getUserID().equalsIgnoreCase("0")) {
													CustomToAst.ShowToast(ctx, "注册失败，请稍后再试或者重新提交");
												} else {
													((CustumApplication) ctx.getApplicationContext()).SetUserInfo(result.getRegUserInfo());
													LocalData.getInstance(ctx).setUser(result.getRegUserInfo());
													// The login screen's receiver catches this action,
													// so after a successful registration both screens
													// close.
													Intent intent = new Intent("android.intent.action.user_userloginsuccess");
													sendBroadcast(intent);
													finish();
												}
											} else if (result.getRegisterResult().equalsIgnoreCase("nicknameexist")) {
												nickname_result.setBackgroundResource(R.drawable.tip_icon_error);
												CustomToAst.ShowToast(ctx, result.getRegMessage());
											} else if (result.getRegisterResult().equalsIgnoreCase("emailexist")) {
												email_result.setBackgroundResource(R.drawable.tip_icon_error);
												CustomToAst.ShowToast(ctx, result.getRegMessage());
											} else {
												// Any other code shows the server's message without
												// touching an icon.
												CustomToAst.ShowToast(ctx, result.getRegMessage());
											}
										}
									}

								}.execute();

							}

						}

					}

				}

			}
		});
	}

	@Override
	public void InitUI() {
		header_close = (RelativeLayout) findViewById(R.id.header_close);
		register = (Button) findViewById(R.id.user_register);
		et_nickname = (EditText) findViewById(R.id.user_nickname);
		et_email = (EditText) findViewById(R.id.user_email);
		et_pwd = (EditText) findViewById(R.id.user_pwd);
		et_repwd = (EditText) findViewById(R.id.user_repwd);
		nickname_result = (ImageView) findViewById(R.id.user_nickname_result);
		email_result = (ImageView) findViewById(R.id.user_email_result);
		pwd_result = (ImageView) findViewById(R.id.user_pwd_result);
		repwd_result = (ImageView) findViewById(R.id.user_repwd_result);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_user_register);
		ctx = this;
		// InitUI fills the view fields that InitListener dereferences, so it must run first.
		InitUI();
		InitListener();
	}

	public void onPause() {
		super.onPause();
		// Analytics session tracking, paired with the call in onResume.
		MobclickAgent.onPause(this);
	}

	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

}
