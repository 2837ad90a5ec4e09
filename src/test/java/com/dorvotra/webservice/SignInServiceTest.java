package com.dorvotra.webservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.dorvotra.base.CustumApplication;
import com.dorvotra.entity.UserInfo;
import com.dorvotra.entity.UserLoginResult;
import com.dorvotra.entity.UserRegisterResult;
import com.dorvotra.utility.LeDuUtil;

/** Sign-in web methods through the app's own wrappers, against the book-server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SignInServiceTest {

	private Context Ctx() {
		return RuntimeEnvironment.getApplication();
	}

	private String NewName() {
		return "书友" + System.nanoTime();
	}

	/** J47, J46, J49: a registered account logs in, and the logged-in app's auto-login finds it again. */
	@Test
	public void RegisterLoginAutoLogin() {
		String name = NewName();
		UserRegisterResult reg = UserDataService.register(Ctx(), "", LeDuUtil.getMD5Str("secret"), name);
		assertEquals("RegSuccess", reg.getRegisterResult());
		UserInfo user = UserDataService.login(Ctx(), name, LeDuUtil.getMD5Str("secret"));
		assertEquals(reg.getRegUserInfo().getUserID(), user.getUserID());
		((CustumApplication) Ctx()).SetUserInfo(user);
		UserInfo again = UserDataService.UserAutoLogin(Ctx());
		assertNotNull(again);
		assertEquals(user.getUserID(), again.getUserID());
	}

	/** J46: a wrong password gives no user, which the login screen reports. */
	@Test
	public void WrongPasswordGivesNoUser() {
		String name = NewName();
		UserDataService.register(Ctx(), "", LeDuUtil.getMD5Str("secret"), name);
		assertNull(UserDataService.login(Ctx(), name, LeDuUtil.getMD5Str("guess")));
	}

	/** J47: a nickname already taken is refused with nicknameexist. */
	@Test
	public void TakenNicknameIsRefused() {
		String name = NewName();
		UserDataService.register(Ctx(), "", LeDuUtil.getMD5Str("secret"), name);
		UserRegisterResult second = UserDataService.register(Ctx(), "", LeDuUtil.getMD5Str("other"), name);
		assertEquals("nicknameexist", second.getRegisterResult().toLowerCase());
	}

	/** J48: changing the password needs the old one; afterwards the new one logs in. */
	@Test
	public void UpdateChangesPassword() {
		String name = NewName();
		UserDataService.register(Ctx(), "", LeDuUtil.getMD5Str("secret"), name);
		((CustumApplication) Ctx()).SetUserInfo(UserDataService.login(Ctx(), name, LeDuUtil.getMD5Str("secret")));
		UserLoginResult bad = UserDataService.UserUpdate(Ctx(), name, "", LeDuUtil.getMD5Str("guess"), LeDuUtil.getMD5Str("new"));
		assertEquals("原密码错误", bad.getLoginMessage());
		UserLoginResult ok = UserDataService.UserUpdate(Ctx(), name, "", LeDuUtil.getMD5Str("secret"), LeDuUtil.getMD5Str("new"));
		assertEquals("loginsuccess", ok.getLoginResult());
		assertNotNull(UserDataService.login(Ctx(), name, LeDuUtil.getMD5Str("new")));
	}
}
