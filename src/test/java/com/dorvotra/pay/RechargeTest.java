/*
 * Runs every recharge entry point through BookServer and expects each to end in the app's not-paid
 * notice. The panel's tabs, a gift template, the direct-pay flag, each single-method screen and
 * the directpay op are all covered. Most checks go through AssertNotPaid, which clears any alert,
 * records how many server calls there were, clicks, idles and then looks only at the calls made
 * since then.
 */
package com.dorvotra.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.dorvotra.AppLaunch;
import com.dorvotra.popup.AlertDialogPopUp;
import com.melroro.R;

import bookserver.BookServer;

/** Every recharge is ordered through the stand-in and ends in the app's 'not paid' notice. */
@RunWith(RobolectricTestRunner.class)
public class RechargeTest {

	/**
	 * Takes the call count before the click, so subList(before, size) holds only this click's
	 * calls. For example, 5 calls before and 7 after leave sublist(5, 7). The hidden alert keeps
	 * an earlier notice from passing the final check.
	 */
	private static void AssertNotPaid(Activity screen, int button) {
		AlertDialogPopUp.HidePopup();
		int before = BookServer.Calls().size();
		screen.findViewById(button).performClick();
		AppLaunch.Idle(1500);
		assertTrue(BookServer.Calls().subList(before, BookServer.Calls().size()).contains("UserPayUpdateWithPrePayOn"));
		assertTrue(Shop.Alert(), Shop.Alert().contains("支付未完成"));
	}

	/** Op topay opens the recharge panel; each pay type tab pays and is told it is not paid. */
	@Test
	public void EachPayTypeOfThePanelEndsNotPaid() {
		Shop shop = new Shop();
		Intent pay = shop.Op("topay", "");
		assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
		PayActivity panel = Shop.Open(pay);
		// The tabs and types arrays are paired by index. The alipay tab at index 1 must leave 1001
		// as the last pay type, so the two orders must change together.
		int[] tabs = { R.id.pay_type_weixin, R.id.pay_type_alipay, R.id.pay_type_juhe, R.id.pay_type_bank, R.id.pay_type_chongzhika, R.id.pay_type_sms };
		int[] types = { 1019, 1001, 1018, 1020, 1021, 1030 };
		for (int i = 0; i < tabs.length; i++) {
			panel.findViewById(tabs[i]).performClick();
			// Only the sms tab buys through pay_10_bi, and every other tab uses pay_10.
			AssertNotPaid(panel, tabs[i] == R.id.pay_type_sms ? R.id.pay_10_bi : R.id.pay_10);
			assertEquals(types[i], shop.app.getLastPayType());
		}
		// After six unpaid orders, the account's money is still 0.
		assertEquals(0, com.dorvotra.webservice.UserDataService.GetUserMoney(shop.app));
	}

	/** A gift template chosen by the op's gifttype pays its pack, and "more ways" drops to the normal panel. */
	@Test
	public void GiftTemplatePaysAndFallsBackToPanel() {
		Shop shop = new Shop();
		// The gifttype parameter picks the pack template shown on the pay screen.
		PayActivity libao = Shop.Open(shop.Op("topay", "gifttype=libaopay"));
		AssertNotPaid(libao, R.id.libaopay_alipay);
		libao.findViewById(R.id.libaopay_otherpay).performClick();
		AppLaunch.Idle(300);
		// The pay_type_weixin tab only exists once the normal panel is laid out, so finding it
		// shows the fallback happened within the same activity.
		assertTrue(libao.findViewById(R.id.pay_type_weixin) != null);
	}

	/** The panel's directpay flag pays at once by WeChat (its "pay at once" type 1000001019 ordered as 1019). */
	@Test
	public void DirectPayFlagPaysAtOnce() {
		Shop shop = new Shop();
		// Opening the panel is enough, because the directpay flag orders with no tap.
		Shop.Open(shop.Op("topay", "directpay=true&paymoney=10"));
		assertTrue(Shop.Alert(), Shop.Alert().contains("支付未完成"));
		assertEquals(1019, shop.app.getLastPayType());
	}

	/** Each single-method pay screen orders its amount and ends not paid. */
	@Test
	public void SingleMethodScreensEndNotPaid() {
		new Shop();
		for (Class<?> screen : new Class<?>[] { AlipayActivity.class, BankPayActivity.class, CreditPayActivity.class, JuhePayActivity.class,
				UnionPayActivity.class, WeixinPayActivity.class, YeepayActivity.class, CardPayActivity.class, SMSPayDemoActivity.class }) {
			Activity a = Shop.Open(new Intent(org.robolectric.RuntimeEnvironment.getApplication(), screen));
			AssertNotPaid(a, R.id.pay_10);
		}
	}

	/** Op directpay orders at once, with no screen, and hands the order number to the page. */
	@Test
	public void DirectPayOrdersAndReportsTheOrder() {
		Shop shop = new Shop();
		// The directpay op is given pay type 1001, 10 as the amount and specialpaytype 0, and it
		// opens no screen.
		shop.Op("directpay", "paytype=1001&paymoney=10&specialpaytype=0");
		assertTrue(BookServer.Calls().contains("UserPayPayTypePara"));
		// The result is read from what the shop's page was handed, because there is no screen to
		// inspect.
		assertTrue(shop.Got(10000105));
	}
}
