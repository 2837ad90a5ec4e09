/*
 * Robolectric tests that drive the account screens against BookServer; its recorded call names
 * (BookServer.Calls) show which requests went out. Tests that need an account make a fresh one
 * through the register screen or UserDataService, with a nickname from NewName. They then type
 * into and tap the real views and check toasts, finishing screens and the user the application
 * holds. Server replies arrive later, so tests idle with AppLaunch.Idle or poll before asserting.
 */
package com.dorvotra.accounts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.Collections;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.dorvotra.AppLaunch;
import com.dorvotra.activity.AppSettingActivity;
import com.dorvotra.pay.PayActivity;
import com.dorvotra.base.CommandHelper;
import com.dorvotra.base.CustumApplication;
import com.dorvotra.db.LocalData;
import com.dorvotra.entity.BookShelfTopRecom;
import com.dorvotra.popup.AlertDialogPopUp;
import com.dorvotra.user.UserLoginActivity;
import com.dorvotra.user.UserRegisterActivity;
import com.dorvotra.user.UserSMSActivity;
import com.dorvotra.user.UserUpdateActivity;
import com.dorvotra.utility.LeDuUtil;
import com.dorvotra.webservice.UserDataService;
import com.dorvotra.xuanhuan.MainActivity;
import com.melroro.R;

import bookserver.BookServer;
import cn.smssdk.SMSSDK;

@RunWith(RobolectricTestRunner.class)
public class AccountsTest {

	/**
	 * The application Robolectric runs, cast to the app's own class for its user accessors.
	 */
	private static CustumApplication App() {
		return (CustumApplication) RuntimeEnvironment.getApplication();
	}

	private static String NewName() {
		// The nanoTime suffix gives each call a new nickname, so a registration does not collide
		// with names used earlier in the run.
		return "书友" + System.nanoTime();
	}

	/** Fills the register form and submits it; returns once the screen has closed. */
	private static void Register(UserRegisterActivity reg, String name, String pwd) {
		Screens.Type(reg, R.id.user_nickname, name);
		Screens.Type(reg, R.id.user_pwd, pwd);
		Screens.Type(reg, R.id.user_repwd, pwd);
		Screens.Tap(reg, R.id.user_register);
		// The assertion message carries the latest toast, so a refused registration reports the
		// app's own reason.
		Screens.WaitFinish(reg);
		assertTrue("register screen stayed open: " + ShadowToast.getTextOfLatestToast(), reg.isFinishing());
	}

	/** A new account registered through the register screen; the app is then logged in as it. */
	private static String Registered() {
		String name = NewName();
		// setup() runs create, start and resume. secret1 is the password later tests log in with
		// or change from.
		Register(Robolectric.buildActivity(UserRegisterActivity.class).setup().get(), name, "secret1");
		return name;
	}

	/** From the user tab a guest registers, then changes account and logs in again. */
	@Test
	public void RegisterThenChangeAccountAndLogIn() {
		Activity tab = Screens.UserTab(Screens.Main());
		Screens.Tap(tab, R.id.user_center_setting);
		AppSettingActivity settings = Screens.Next(tab, AppSettingActivity.class);
		Screens.Tap(settings, R.id.appsetting_changeaccount);
		UserLoginActivity login = Screens.Next(settings, UserLoginActivity.class);
		Screens.Tap(login, R.id.user_register);
		String name = NewName();
		Register(Screens.Next(login, UserRegisterActivity.class), name, "secret1");
		// Registering from the login screen must also close that login screen, not only the
		// register screen.
		assertTrue("login screen heard no login broadcast", login.isFinishing());
		// The user id saved after registration is kept to show that the later login by nickname
		// lands on the same account.
		String userid = LocalData.getInstance(App()).getUser().getUserID();
		assertEquals(name, App().GetUserInfo(App()).getNickName());

		// Changing account from the same settings screen, still open beneath, must work a second
		// time.
		Screens.Tap(settings, R.id.appsetting_changeaccount);
		UserLoginActivity again = Screens.Next(settings, UserLoginActivity.class);
		Screens.Type(again, R.id.user_account, name);
		Screens.Type(again, R.id.user_pwd, "secret1");
		Screens.Tap(again, R.id.user_login);
		Screens.WaitFinish(again);
		assertTrue(again.isFinishing());
		assertEquals(userid, App().GetUserInfo(App()).getUserID());
		assertTrue(BookServer.Calls().contains("UserLogin"));
	}

	/** An empty field and a wrong password get the login screen's own messages. */
	@Test
	public void LoginRefusesEmptyFieldAndWrongPassword() {
		String name = Registered();
		UserLoginActivity login = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
		// The checks run in order: an empty account is refused before the password is looked at,
		// and only a filled form reaches the server.
		Screens.Tap(login, R.id.user_login);
		assertEquals("请输入昵称或者注册邮箱", ShadowToast.getTextOfLatestToast());
		Screens.Type(login, R.id.user_account, name);
		Screens.Tap(login, R.id.user_login);
		assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
		Screens.Type(login, R.id.user_pwd, "wrong12");
		Screens.Tap(login, R.id.user_login);
		// The wrong-password reply comes back asynchronously, hence the idle before reading the
		// toast.
		AppLaunch.Idle(2000);
		assertEquals("用户登录失败，请输入正确的账户和密码或者检查您的网络", ShadowToast.getTextOfLatestToast());
		assertFalse(login.isFinishing());
	}

	/** The register form's own checks, and a taken nickname refused by the server. */
	@Test
	public void RegisterRefusesBadFormAndTakenName() {
		// The nickname just registered is reused below to draw the server's taken-name refusal.
		String name = Registered();
		UserRegisterActivity reg = Robolectric.buildActivity(UserRegisterActivity.class).setup().get();
		Screens.Tap(reg, R.id.user_register);
		assertEquals("昵称不能为空", ShadowToast.getTextOfLatestToast());
		Screens.Type(reg, R.id.user_nickname, name);
		Screens.Type(reg, R.id.user_pwd, "secret1");
		// A differing confirmation is caught by the form itself, before any request.
		Screens.Type(reg, R.id.user_repwd, "secret2");
		Screens.Tap(reg, R.id.user_register);
		assertEquals("密码和确认密码不相符", ShadowToast.getTextOfLatestToast());
		Screens.Type(reg, R.id.user_repwd, "secret1");
		Screens.Tap(reg, R.id.user_register);
		AppLaunch.Idle(2000);
		assertFalse(reg.isFinishing());
		assertEquals("该昵称已被注册，请换一个", ShadowToast.getTextOfLatestToast());
	}

	/** A new password set in the profile screen reaches the server: the account logs in with it. */
	@Test
	public void PasswordChangeReachesServer() {
		String name = Registered();
		AppSettingActivity settings = Robolectric.buildActivity(AppSettingActivity.class).setup().get();
		// Window focus is given by hand, since setup() does not give it.
		settings.onWindowFocusChanged(true);
		assertEquals("修改登录密码", ((TextView) settings.findViewById(R.id.appsetting_updateinfo_text)).getText().toString());
		Screens.Tap(settings, R.id.appsetting_updateinfo);
		UserUpdateActivity update = Screens.Next(settings, UserUpdateActivity.class);
		update.onWindowFocusChanged(true);
		// Idle so the profile screen's account data arrives and fills the nickname field.
		AppLaunch.Idle(2000);
		assertEquals(name, ((TextView) update.findViewById(R.id.user_nickname)).getText().toString());
		// Submitting without the old password is refused before anything else.
		Screens.Tap(update, R.id.btn_submit);
		assertEquals("原密码必须输入，不能为空", ShadowToast.getTextOfLatestToast());
		Screens.Type(update, R.id.user_oldpwd, "secret1");
		Screens.Type(update, R.id.user_pwd, "newpass9");
		Screens.Type(update, R.id.user_repwd, "newpass9");
		Screens.Tap(update, R.id.btn_submit);
		AppLaunch.Idle(2000);
		assertTrue(AlertDialogPopUp.instance.isShowing());
		// Confirming the success dialog is what closes the profile screen.
		AlertDialogPopUp.instance.getContentView().findViewById(R.id.alertdialog_btn_submit).performClick();
		assertTrue(update.isFinishing());
		// Logs in directly through UserDataService with the MD5 hash of each password: the new one
		// must return a user, the old one null.
		assertNotNull(UserDataService.login(App(), name, LeDuUtil.getMD5Str("newpass9")));
		assertEquals(null, UserDataService.login(App(), name, LeDuUtil.getMD5Str("secret1")));
	}

	/** A new password and a differing confirmation are refused on the profile screen: nothing reaches the server, the old password still works. */
	@Test
	public void PasswordChangeRefusesMismatch() {
		String name = Registered();
		UserUpdateActivity update = Robolectric.buildActivity(UserUpdateActivity.class).setup().get();
		update.onWindowFocusChanged(true);
		AppLaunch.Idle(2000);
		Screens.Type(update, R.id.user_oldpwd, "secret1");
		Screens.Type(update, R.id.user_pwd, "newpass9");
		Screens.Type(update, R.id.user_repwd, "newpass8");
		// UserUpdate calls counted before submitting; an unchanged count afterwards shows no
		// update request left.
		int updates = Collections.frequency(BookServer.Calls(), "UserUpdate");
		Screens.Tap(update, R.id.btn_submit);
		AppLaunch.Idle(2000);
		assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
		assertEquals(updates, Collections.frequency(BookServer.Calls(), "UserUpdate"));
		assertNotNull(UserDataService.login(App(), name, LeDuUtil.getMD5Str("secret1")));
	}

	/** The user tab's bind-phone row: a number, the SMS code read off the SDK, and the phone is bound. */
	@Test
	public void PhoneBindsWithSmsCode() {
		Registered();
		// The account registered above is the one whose phone gets bound.
		Activity tab = Screens.UserTab(Screens.Main());
		AppLaunch.Tap(tab, "绑定手机");
		UserSMSActivity sms = Screens.Next(tab, UserSMSActivity.class);
		Screens.Tap(sms, R.id.btn_submit);
		assertEquals("请输入手机号才能领取礼包", ShadowToast.getTextOfLatestToast());
		Screens.Type(sms, R.id.usersms_phoneno, "13800138000");
		Screens.Tap(sms, R.id.btn_submit);
		AppLaunch.Idle(1500);
		// The first submit with a number must show the code-entry row.
		assertEquals(View.VISIBLE, sms.findViewById(R.id.usersms_yzm).getVisibility());
		// The code is read back from SMSSDK for the same country code and number the screen sent
		// it to.
		Screens.Type(sms, R.id.usersms_yzm_edit, SMSSDK.getSentCode("86", "13800138000"));
		Screens.Tap(sms, R.id.btn_submit);
		AppLaunch.Idle(2500);
		assertTrue(BookServer.Calls().contains("UserBindPhone"));
		assertTrue(AlertDialogPopUp.instance.isShowing());
		// The server's auto-login answer confirms the bound flag is stored on the account.
		assertTrue(UserDataService.UserAutoLogin(App()).getHasBindPhone());
	}

	/** The user-centre tab shows the guest, and after a login through the app the account's nickname and coins, with no pull-down. */
	@Test
	public void UserTabShowsAccount() {
		String name = NewName();
		// The account is made through UserDataService, not the screens, so the app stays a guest.
		// GiveMoney then puts 25 coins on it, the value checked on the tab.
		BookServer.GiveMoney(UserDataService.register(App(), "", LeDuUtil.getMD5Str("secret1"), name).getRegUserInfo().getUserID(), 25);
		Activity tab = Screens.UserTab(Screens.Main());
		assertEquals("游客", ((TextView) tab.findViewById(R.id.user_center_nickname)).getText().toString());
		UserLoginActivity login = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
		Screens.Type(login, R.id.user_account, name);
		Screens.Type(login, R.id.user_pwd, "secret1");
		Screens.Tap(login, R.id.user_login);
		Screens.WaitFinish(login);
		// Polls every 200ms for up to 15s until the tab shows the new nickname, since it updates
		// asynchronously after the login.
		for (long end = System.currentTimeMillis() + 15000; !name.contentEquals(((TextView) tab.findViewById(R.id.user_center_nickname)).getText())
				&& System.currentTimeMillis() < end;)
			AppLaunch.Idle(200);
		assertEquals(name, ((TextView) tab.findViewById(R.id.user_center_nickname)).getText().toString());
		assertEquals("25", ((TextView) tab.findViewById(R.id.user_center_data1_text1)).getText().toString());
		assertTrue(AppLaunch.VisibleText(tab.getWindow().getDecorView()).contains("意见反馈"));
	}

	/** Login gate: a guest's pay op opens login and keeps the todo; after login the op goes on to pay. */
	@Test
	public void LoginGateSendsGuestToLogin() {
		MainActivity main = Screens.Main();
		// A CommandHelper on the main screen runs ops directly, without tapping a view.
		CommandHelper helper = new CommandHelper(main, main.getWindow().getDecorView(), null);
		BookShelfTopRecom pay = new BookShelfTopRecom();
		pay.setRecomOp("topay");
		pay.setOpPara("");
		helper.HandleOp(pay);
		Screens.Next(main, UserLoginActivity.class);
		// The action kept for after login.
		assertEquals("showuserpay", App().getLogintodo());
		// Registering logs the app in, so the same op now goes straight to the pay screen and
		// clears the kept action.
		Registered();
		helper.HandleOp(pay);
		Screens.Next(main, PayActivity.class);
		assertEquals("", App().getLogintodo());
	}
}
