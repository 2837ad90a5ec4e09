package com.dalreren.logic.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;

import com.dalreren.parse.AkVisenHelper;

import java.util.Map;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import bookserver.BookServer;

/** Recharge over the carrier-site stand-in (its address comes from the asset conf/visen.conf). */
@RunWith(RobolectricTestRunner.class)
public class RechargeTasksTest extends RecordingObserver.Tasks {
	private Activity activity;

	@Before
	public void setUp() {
		// The tasks show toasts and take a dialog, so they need a set-up activity.
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@Test
	public void rechargeEndsNotPaid() {
		// The arguments are phone, SMS code, ensure URL and recharge URL, then two nulls. The next
		// test passes a dialog as the last one.
		new EnsureRechargeTask(observer, activity, "13800138000", "123456", WAP + "recharge/ensure", WAP + "recharge", null, null).run();

		assertEquals(1, observer.updates.size());
		Object[] update = observer.updates.get(0);
		assertFalse((Boolean) update[0]);
		assertEquals(400, update[1]);
		assertEquals("1110", update[2]);
		assertEquals("充值失败：账户余额不足", ((Map) update[3]).get("errdes"));
	}

	@Test
	public void rechargeWithoutCodeOnlyShowsTips() {
		Dialog tip = new Dialog(activity);
		tip.setCancelable(false);
		// An empty code stops the task with a toast and no observer update.
		new EnsureRechargeTask(observer, activity, "13800138000", "", WAP + "recharge/ensure", WAP + "recharge", null, tip).run();

		assertEquals("请输入短信验证码", ShadowToast.getTextOfLatestToast());
		assertTrue(observer.updates.isEmpty());
	}

	@Test
	public void smsCodeRequestShowsWhereItWent() {
		new VerifyCodeTask(observer, activity, "13800138000", WAP + "recharge/sms", WAP + "recharge", null).run();

		// The toast keeps the first three and last four digits of the phone and masks the middle
		// four.
		assertEquals("验证码已发送至138****8000，请查收", ShadowToast.getTextOfLatestToast());
		assertTrue(observer.updates.isEmpty());
	}
}
