/*
 * Lets the signed-in user edit account details. onCreate binds the views and click handlers. On
 * first window focus, InitData checks the cached user and runs an auto-login in the background,
 * stores the result in userinfo, and posts a message to the Handler, which shapes the form. The
 * form has two modes chosen by isOnlyIMEIInfo: IMEI-only users set a nickname, email and password,
 * while other users must give their old password and a new one, with nickname and email locked.
 * Submit validates the input, sends hashed passwords through UserDataService.UserUpdate, and on
 * success stores the returned user in the application and LocalData.
 */
package com.dorvotra.user;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.melroro.R;
import com.dorvotra.base.CustumApplication;
import com.dorvotra.db.LocalData;
import com.dorvotra.entity.AlertDialogInfo;
import com.dorvotra.entity.UserInfo;
import com.dorvotra.entity.UserLoginResult;
import com.dorvotra.interfaces.IActivityInterface;
import com.dorvotra.interfaces.IAlertDialogListener;
import com.dorvotra.popup.AlertDialogPopUp;
import com.dorvotra.utility.CustomToAst;
import com.dorvotra.utility.LeDuUtil;
import com.dorvotra.webservice.UserDataService;
import com.umeng.analytics.MobclickAgent;

/**
 * 更新用户信息界面
 */
public class UserUpdateActivity extends Activity implements IActivityInterface {
	private Context ctx;
	/**
	 * Guards InitData so it runs only on the first focus gain; later focus changes, such as
	 * returning from a dialog or toast, do not reload the user.
	 */
	private Boolean isload = true;
	private RelativeLayout header;
	private LinearLayout oldpwdpanel;
	private ImageView oldpwdpanelline;
	private EditText nickname, email, pwd, repwd, oldpwd;
	private Button submit;

	private ImageView nicknameresult, emailresult, pwdresult, repwdresult, oldpwdresult;

	/**
	 * Stays null until the background auto-login succeeds; submit refuses to act while it is null.
	 */
	private UserInfo userinfo = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_user_updateinfo);
		this.ctx = UserUpdateActivity.this;
		CustumApplication application = (CustumApplication) this.getApplication();
		application.addActivity(this);
		InitUI();
		InitListener();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);

		// Loading here rather than in onCreate waits until the window is shown. For example, focus
		// true, then false, then true calls InitData once.
		if (hasFocus && isload) {
			isload = false;
			InitData();
		}
	}

	@Override
	public void InitUI() {
		header = (RelativeLayout) findViewById(R.id.header);
		oldpwdpanel = (LinearLayout) findViewById(R.id.user_updateinfo_oldpwd);
		oldpwdpanelline = (ImageView) findViewById(R.id.user_updateinfo_oldpwdline);
		nickname = (EditText) findViewById(R.id.user_nickname);
		email = (EditText) findViewById(R.id.user_email);
		pwd = (EditText) findViewById(R.id.user_pwd);
		oldpwd = (EditText) findViewById(R.id.user_oldpwd);
		repwd = (EditText) findViewById(R.id.user_repwd);
		submit = (Button) findViewById(R.id.btn_submit);

		nicknameresult = (ImageView) findViewById(R.id.user_nickname_result);
		emailresult = (ImageView) findViewById(R.id.user_email_result);
		oldpwdresult = (ImageView) findViewById(R.id.user_oldpwd_result);
		pwdresult = (ImageView) findViewById(R.id.user_pwd_result);
		repwdresult = (ImageView) findViewById(R.id.user_repwd_result);
	}

	@Override
	public void InitData() {
		// -----本地验证
		CustumApplication application = ((CustumApplication) UserUpdateActivity.this.ctx.getApplicationContext());
		// A user ID of "0", compared case-insensitively, counts as having no real account.
		if (application.GetUserInfo(ctx) == null || application.GetUserInfo(ctx).getUserID().equalsIgnoreCase("0")) {
			CustomToAst.ShowToast(ctx, "用户数据获取错误，无法更新账户信息");
			UserUpdateActivity.this.finish();
		}
		// doInBackground runs the network call off the UI thread; onPostExecute runs back on the
		// UI thread, so it may touch views and finish the activity.
		new AsyncTask<Object, Object, UserInfo>() {

			@Override
			protected UserInfo doInBackground(Object... params) {
				UserInfo userinfo = UserDataService.UserAutoLogin(UserUpdateActivity.this.ctx);
				return userinfo;
			}

			@Override
			protected void onPostExecute(UserInfo result) {
				super.onPostExecute(result);
				final CustumApplication application = ((CustumApplication) UserUpdateActivity.this.ctx.getApplicationContext());
				if (result == null || application.GetUserInfo(ctx).getUserID().equalsIgnoreCase("0")) {
					CustomToAst.ShowToast(ctx, "用户数据获取错误，无法更新账户信息");
					UserUpdateActivity.this.finish();
					return;
				}
				userinfo = result;
				// Message code 10000019 is the only one the Handler acts on; it triggers
				// InitUserInfoUI.
				callback.sendEmptyMessage(10000019);
			}
		}.execute();

	}

	private void InitUserInfoUI() {
		// For IMEI-only users the old-password row and its divider are hidden, and nickname and
		// email stay editable with their layout contents.
		if (userinfo.isOnlyIMEIInfo()) {
			// 如果是根据IMEI获得的用户，隐藏 旧密码选项
			oldpwdpanel.setVisibility(View.GONE);
			oldpwdpanelline.setVisibility(View.GONE);
			nickname.setEnabled(true);
			email.setEnabled(true);
		} else {
			// 重写用户信息项
			nickname.setText(userinfo.getNickName());
			nickname.setEnabled(false);
			nickname.setHint("");
			email.setText(userinfo.getEmail());
			email.setEnabled(false);
			email.setHint("");
			oldpwdpanel.setVisibility(View.VISIBLE);
			oldpwdpanelline.setVisibility(View.VISIBLE);
			pwd.setHint("选填，修改密码时填写");
			repwd.setHint("选填，修改密码时必须填写");
		}
	}

	/**
	 * Created with the no-argument constructor while the activity is constructed, so it is bound
	 * to the main looper and handleMessage runs on the UI thread.
	 */
	private Handler callback = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 10000019:
				InitUserInfoUI();
				break;
			}
		}
	};

	@Override
	public void InitListener() {
		header.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UserUpdateActivity.this.finish();
			}
		});

		submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Covers a tap made before the auto-login finishes, or after it failed.
				if (userinfo == null) {
					CustomToAst.ShowToast(ctx, "用户数据尚未获取，请稍后");
					return;
				}
				final String nicknamestr, emailstr, pwdstr, repwdstr, oldpwdstr;
				nicknamestr = nickname.getText().toString();
				emailstr = email.getText().toString();
				oldpwdstr = oldpwd.getText().toString();
				pwdstr = pwd.getText().toString();
				repwdstr = repwd.getText().toString();

				// Clears error icons left from an earlier attempt before checking again; resource
				// 0 removes the background.
				nicknameresult.setBackgroundResource(0);
				emailresult.setBackgroundResource(0);
				oldpwdresult.setBackgroundResource(0);
				pwdresult.setBackgroundResource(0);
				repwdresult.setBackgroundResource(0);

				// Checks run in order and stop at the first failure, so one toast is shown per
				// tap.
				if (!userinfo.isOnlyIMEIInfo()) {
					// 真实用户信息提交
					if (oldpwdstr.equalsIgnoreCase("")) {
						oldpwdresult.setBackgroundResource(R.drawable.tip_icon_error);
						CustomToAst.ShowToast(ctx, "原密码必须输入，不能为空");
						return;
					} else if (pwdstr.equalsIgnoreCase("") || repwdstr.equalsIgnoreCase("")) {
						// Marks each empty field on its own: pwd "abc" with an empty repwd marks
						// only repwd.
						if (pwdstr.equalsIgnoreCase(""))
							pwdresult.setBackgroundResource(R.drawable.tip_icon_error);
						if (repwdstr.equalsIgnoreCase(""))
							repwdresult.setBackgroundResource(R.drawable.tip_icon_error);
						CustomToAst.ShowToast(ctx, "新密码或者确认密码不能为空");
						return;
					} else if (!pwdstr.equals(repwdstr)) {
						repwdresult.setBackgroundResource(R.drawable.tip_icon_error);
						CustomToAst.ShowToast(ctx, "两次输入的密码不一致");
						return;
					}
				} else {
					// IMEI用户信息提交
					if (nicknamestr.equalsIgnoreCase("")) {
						nicknameresult.setBackgroundResource(R.drawable.tip_icon_error);
						CustomToAst.ShowToast(ctx, "昵称不能为空");
						return;
					} else if (pwdstr.equalsIgnoreCase("") || repwdstr.equalsIgnoreCase("")) {
						if (pwdstr.equalsIgnoreCase(""))
							pwdresult.setBackgroundResource(R.drawable.tip_icon_error);
						if (repwdstr.equalsIgnoreCase(""))
							repwdresult.setBackgroundResource(R.drawable.tip_icon_error);
						CustomToAst.ShowToast(ctx, "新密码或者确认密码不能为空");
						return;
					} else if (!pwdstr.equals(repwdstr)) {
						repwdresult.setBackgroundResource(R.drawable.tip_icon_error);
						CustomToAst.ShowToast(ctx, "两次输入的密码不一致");
						return;
					} else if (nicknamestr.contains("@")) {
						nicknameresult.setBackgroundResource(R.drawable.tip_icon_error);
						CustomToAst.ShowToast(ctx, "昵称输入错误，不能包含@字符");
						return;
					} else if (!emailstr.equalsIgnoreCase("") && !emailstr.contains("@")) {
						emailresult.setBackgroundResource(R.drawable.tip_icon_error);
						CustomToAst.ShowToast(ctx, "电子邮箱输入错误");
						return;
					}
				}
				new AsyncTask<Object, Object, UserLoginResult>() {
					@Override
					protected UserLoginResult doInBackground(Object... parms) {
						// Both strings are hashed with LeDuUtil.getMD5Str; for IMEI users the old
						// password is whatever text the hidden field holds.
						String passwordMD5 = LeDuUtil.getMD5Str(pwdstr);
						String oldpasswordMD5 = LeDuUtil.getMD5Str(oldpwdstr);
						// Nickname and email are sent as read from the fields, including the
						// locked values for full accounts.
						UserLoginResult result = UserDataService.UserUpdate(ctx, nicknamestr, emailstr, oldpasswordMD5, passwordMD5);
						return result;
					}

					@Override
					protected void onPostExecute(final UserLoginResult result) {
						super.onPostExecute(result);
						// A null result gets a generic retry message.
						if (result == null) {
							CustomToAst.ShowToast(ctx, "更新账户出错，请检查后重试");
						} else if (result.getLoginResult().equalsIgnoreCase("loginsuccess")) {
							if (result.getLoginUserInfo() != null) {
								// 应用中设置userinfo
								((CustumApplication) UserUpdateActivity.this.ctx.getApplicationContext()).SetUserInfo(result.getLoginUserInfo());
								// 更新到本地数据库中
								LocalData.getInstance(ctx).setUser(result.getLoginUserInfo());
								// The screen closes only when the dialog is confirmed; cancelling
								// leaves the form open.
								new AlertDialogPopUp(ctx, AlertDialogInfo.BuildNoticeAlertDialog("操作成功", "您的资料已经更新，请记住新的资料信息。")
										.setDialogListener(new IAlertDialogListener() {
											@Override
											public void onAlertDialogSubmit() {
												UserUpdateActivity.this.finish();
											}
											
											@Override
											public void onAlertDialogCancel() {
											}
										})).ShowPopupFromButton(ctx);
							} else {
								CustomToAst.ShowToast(ctx, "用户信息获取错误，请稍后再试");
							}
						} else {
							CustomToAst.ShowToast(ctx, result.getLoginMessage());
						}
					}
				}.execute();
			}
		});
	}

	@Override
	public void onPause() {
		super.onPause();
		// Pause and resume are reported to MobclickAgent in pairs, matching the activity
		// lifecycle.
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
}
