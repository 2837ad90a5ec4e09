package com.dalreren.logic.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.dalreren.bean.Action;
import com.dalreren.logic.DZReadAbstract;
import com.dalreren.parse.AkVisenHelper;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import bookserver.PortalStub;

/** User-name registration on the carrier-site stand-in. */
@RunWith(RobolectricTestRunner.class)
public class UserNameRegisterTest extends RecordingObserver.Tasks {

	private Context ctx;

	@Before
	public void setUp() {
		ctx = RuntimeEnvironment.getApplication();
	}

	@Test
	public void captchaImageIsDownloaded() {
		File image = new File(ctx.getCacheDir(), "vc.png");
		param.put("file_path", image.getPath());
		new UserNameRegister(ctx, param, Action.USER_NAME_REGIST_GET_VERIFY).execute();

		assertEquals(1, observer.updates.size());
		assertEquals(200, observer.updates.get(0)[1]);
		// The captcha must land in a non-empty file at file_path.
		assertTrue(image.length() > 0);
	}

	@Test
	public void registrationIsAccepted() {
		param.put("file_path", new File(ctx.getCacheDir(), "vc.png").getPath());
		// The captcha is fetched first in the same test, so PortalStub.LastCaptcha has one to
		// give.
		new UserNameRegister(ctx, param, Action.USER_NAME_REGIST_GET_VERIFY).execute();
		// Drop the download's update so that updates.get(0) is the commit's.
		observer.updates.clear();
		// The name varies per run so a repeat run is unlikely to hit a taken name. A nanoTime
		// ending in 12345 gives reader12345.
		param.put("uname", "reader" + System.nanoTime() % 100000);
		param.put("passwd", "secret123");
		param.put("verifyNum", PortalStub.LastCaptcha());
		new UserNameRegister(ctx, param, Action.USER_NAME_REGIST_COMMIT).execute();

		assertEquals(true, observer.updates.get(0)[0]);
		assertEquals(200, observer.updates.get(0)[1]);
	}

	@Test
	public void wrongCaptchaIsRefused() {
		param.put("file_path", new File(ctx.getCacheDir(), "vc.png").getPath());
		new UserNameRegister(ctx, param, Action.USER_NAME_REGIST_GET_VERIFY).execute();
		observer.updates.clear();
		param.put("uname", "reader2016");
		param.put("passwd", "secret123");
		// abcd is taken not to match the issued captcha, so the portal must refuse with code 1510.
		param.put("verifyNum", "abcd");
		new UserNameRegister(ctx, param, Action.USER_NAME_REGIST_COMMIT).execute();

		Object[] update = observer.updates.get(0);
		assertEquals("1510", update[2]);
		assertEquals("请输入正确的验证码。", ((Map) update[3]).get("errdes"));
	}
}
