/*
 * Checks coupons, the luck draw and the login award and award popup for a fresh shop account.
 * Tests run ops through the shop, open the returned intents, tap buttons and then wait for started
 * screens. Results are read from BookServer's recorded calls, Shop.Alert, toasts or popups' static
 * instances. Tests that need coins credit them with BookServer.GiveMoney before the draw.
 */
package com.dorvotra.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Collections;

import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import com.dorvotra.AppLaunch;
import com.dorvotra.activity.AwardActivity;
import com.dorvotra.activity.LuckActivity;
import com.dorvotra.activity.LuckResultActivity;
import com.dorvotra.activity.QuanActivity;
import com.dorvotra.activity.QuanInfoActivity;
import com.dorvotra.entity.UserAward;
import com.dorvotra.popup.AddQuanPopUp;
import com.dorvotra.popup.AwardPopUp;
import com.melroro.R;

import bookserver.BookServer;

/** Coupons, the luck draw, the login award and the award popup, for an account without money. */
@RunWith(RobolectricTestRunner.class)
public class CouponLuckTest {

	/** Op toshubiquan lists the account's coupons (none: it offers free ones), and a wrong code is refused. */
	@Test
	public void CouponListShowsAndWrongCodeIsRefused() {
		Shop shop = new Shop();
		// Op runs toshubiquan with no parameters and returns the intent it started, whose
		// component is checked first.
		Intent list = shop.Op("toshubiquan", "");
		assertEquals(QuanActivity.class.getName(), list.getComponent().getClassName());
		QuanActivity screen = Shop.Open(list);
		// The list comes from the server, so the recorded calls must include the coupon list
		// request.
		assertTrue(BookServer.Calls().contains("GetUserShuBiQuanList"));
		assertTrue(Shop.Alert(), Shop.Alert().contains("您还没有有效的书币券"));
		// The empty-list alert is hidden so that the later check of Shop.Alert reads the answer to
		// the wrong code, not this alert.
		com.dorvotra.popup.AlertDialogPopUp.HidePopup();
		// The header's right button opens AddQuanPopUp, whose static instance is taken next.
		screen.findViewById(R.id.header_right).performClick();
		AddQuanPopUp add = AddQuanPopUp.instance;
		// An empty code is refused by a toast straight away, so no idle is needed before reading
		// it.
		add.getContentView().findViewById(R.id.btn_submit).performClick();
		assertEquals("书币券号不能为空", ShadowToast.getTextOfLatestToast());
		((EditText) add.getContentView().findViewById(R.id.shubiquan_code)).setText("WRONG-CODE");
		add.getContentView().findViewById(R.id.btn_submit).performClick();
		// A filled-in code needs the server's answer, so the test idles before reading the alert.
		AppLaunch.Idle(1500);
		assertTrue(Shop.Alert(), Shop.Alert().contains("兑换码无效"));
	}

	/** A coupon the account does not have is refused and its page closes. */
	@Test
	public void UnknownCouponIsRefused() {
		new Shop();
		Intent info = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), QuanInfoActivity.class);
		// The quanid 42 is not among the fresh account's coupons, so the info screen queries the
		// server and then finishes itself.
		info.putExtra("quanid", "42");
		QuanInfoActivity screen = Shop.Open(info);
		assertTrue(BookServer.Calls().contains("GetUserShuBiQuanInfo"));
		assertTrue(screen.isFinishing());
	}

	/** Op toluck opens the draw; a draw without money is refused and sends the reader to recharge. */
	@Test
	public void LuckDrawWithoutMoneyIsRefused() {
		Shop shop = new Shop();
		// The lucktype=3 parameter reaches the draw screen through the op's parameter string.
		Intent luck = shop.Op("toluck", "lucktype=3");
		assertEquals(LuckActivity.class.getName(), luck.getComponent().getClassName());
		LuckActivity screen = Shop.Open(luck);
		screen.findViewById(R.id.read_luck_startBTN).performClick();
		Intent pay = AppLaunch.WaitForStart(screen, 3000);
		assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
		// The refusal follows a real draw request, so GetUserLuckResult must have been recorded.
		assertTrue(BookServer.Calls().contains("GetUserLuckResult"));
	}

	/** With coins the test gives, the wheel spins to the drawn cell and shows the result page. */
	@Test
	public void LuckDrawWithMoneyShowsResult() {
		Shop shop = new Shop();
		// The 520 credited coins let the draw go through, unlike the test above.
		BookServer.GiveMoney(shop.user.getUserID(), 520);
		LuckActivity screen = Shop.Open(shop.Op("toluck", "lucktype=3"));
		screen.findViewById(R.id.read_luck_startBTN).performClick();
		// The wheel spins to its cell before the result page starts, hence the long 15000 ms wait.
		Intent result = AppLaunch.WaitForStart(screen, 15000);
		assertEquals(LuckResultActivity.class.getName(), result.getComponent().getClassName());
		// Start returns a controller whose get yields the result activity, and its shown text must
		// include the drawn result.
		LuckResultActivity page = AppLaunch.<LuckResultActivity>Start(result).get();
		assertTrue(AppLaunch.VisibleText(page.getWindow().getDecorView()).contains("谢谢参与"));
	}

	/** A second tap on start while the draw is under way starts no second draw. */
	@Test
	public void SecondTapDuringDrawDrawsOnce() {
		// The server's state is reset first, so the call count below covers only this test's
		// calls.
		BookServer.Reset();
		Shop shop = new Shop();
		BookServer.GiveMoney(shop.user.getUserID(), 520);
		LuckActivity screen = Shop.Open(shop.Op("toluck", "lucktype=3"));
		screen.findViewById(R.id.read_luck_startBTN).performClick();
		// The second tap comes while the first draw is still running.
		screen.findViewById(R.id.read_luck_startBTN).performClick();
		Intent result = AppLaunch.WaitForStart(screen, 15000);
		// Exactly one GetUserLuckResult call is allowed, so a second tap that reached the server
		// would fail here.
		assertEquals(1, Collections.frequency(BookServer.Calls(), "GetUserLuckResult"));
		assertEquals(LuckResultActivity.class.getName(), result.getComponent().getClassName());
	}

	/** A login award opens the award animation once with its number. */
	@Test
	public void LoginAwardShowsOnce() {
		Shop shop = new Shop();
		UserAward award = new UserAward();
		award.setHasAwardCredit(true);
		award.setAwardNumber("50");
		// The award is attached to the user before HandleAward, which reads it from there.
		shop.user.setUserAwardInfo(award);
		shop.helper.HandleAward();
		Intent show = AppLaunch.WaitForStart(shop.host, 1000);
		assertEquals(AwardActivity.class.getName(), show.getComponent().getClassName());
		// The started AwardActivity is created so that its award field can be read.
		AwardActivity screen = AppLaunch.<AwardActivity>Start(show).get();
		assertEquals("50", ((android.widget.TextView) screen.findViewById(R.id.award)).getText().toString());
		// The user's award info is cleared once it is handled, which is what keeps the animation
		// from showing a second time.
		assertNull(shop.user.getUserAwardInfo());
	}

	/** The award popup shows over a screen and its header closes it. */
	@Test
	public void AwardPopupClosesFromHeader() {
		Shop shop = new Shop();
		// The popup is built over the shop's host and page and shown at once.
		new AwardPopUp(shop.host, shop.page).ShowPopupFromButton(shop.host);
		assertTrue(AwardPopUp.instance.isShowing());
		AwardPopUp.instance.getContentView().findViewById(R.id.header).performClick();
		// Closing from the header clears the static instance, so a null here shows that the popup
		// was dismissed.
		assertNull(AwardPopUp.instance);
	}
}
