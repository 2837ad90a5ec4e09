/*
 * Checks the account-money screens against an account that starts with no coins, where each path
 * must end in a refusal, a recharge screen or the not-paid notice. Each test builds a Shop first.
 * It then opens screens through Shop.Open or the shop's helper and lets them run with
 * AppLaunch.Idle or AppLaunch.WaitForStart. The outcome is read from Shop.Alert, the latest toast,
 * a popup's static instance or the component of the started intent.
 */
package com.dorvotra.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.dorvotra.AppLaunch;
import com.dorvotra.activity.CommonPageActivity;
import com.dorvotra.activity.DownGiftActivity;
import com.dorvotra.activity.DownGiftLuckActivity;
import com.dorvotra.activity.FreeMoneyActivity;
import com.dorvotra.entity.WebUrlPara;
import com.dorvotra.popup.AlertDialogPopUp;
import com.dorvotra.popup.SBBInPopUp;
import com.dorvotra.popup.SBBOutPopUp;
import com.melroro.R;

/** The in-page pay bar, 书币宝, account pages, download gifts and free coins. */
@RunWith(RobolectricTestRunner.class)
public class AccountMoneyTest {

	/** Each pay bar of a page (plain, pictured, floating) orders through the page and ends in its 'not paid' notice. */
	@Test
	public void PagePayBarsEndNotPaid() {
		// The Shop is built only for what its constructor sets up, and that must happen before the
		// page is opened from its own intent.
		new Shop();
		Intent page = new Intent(RuntimeEnvironment.getApplication(), CommonPageActivity.class);
		// The oppara extra asks the page for its pay-bar list, and the count below expects exactly
		// three bars in it.
		page.putExtra("oppara", "listtype=paybar");
		CommonPageActivity screen = Shop.Open(page);
		List<View> bars = new ArrayList<View>();
		// The search starts at the decor view, so every bar in the window is found however deeply
		// it is nested.
		Collect(screen.getWindow().getDecorView(), bars);
		assertEquals(3, bars.size());
		for (View bar : bars) {
			// Any alert left by the previous bar is hidden first, so Shop.Alert below reads the
			// notice this click produced rather than an older one.
			AlertDialogPopUp.HidePopup();
			bar.performClick();
			// The 1500 ms idle gives the order time to finish before the notice is read.
			AppLaunch.Idle(1500);
			assertTrue(Shop.Alert(), Shop.Alert().contains("支付未完成"));
		}
	}

	/**
	 * Depth-first walk that adds every view with the id bottompay_weixinpay, a parent before its
	 * children. Each bar contributes its one button, and a bar with no such button would lower the
	 * count of three.
	 */
	private static void Collect(View view, List<View> found) {
		if (view.getId() == R.id.bottompay_weixinpay)
			found.add(view);
		// Only view groups have children, so a leaf view ends the recursion here.
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				Collect(((ViewGroup) view).getChildAt(i), found);
	}

	/** Moving coins into 书币宝 without money sends the reader to recharge; moving out of an empty 书币宝 is refused. */
	@Test
	public void ShuBiBaoWithoutMoneyIsRefused() {
		Shop shop = new Shop();
		shop.helper.SBBIn();
		// The idle lets the popup show, so that SBBInPopUp.instance is set before its content view
		// is read.
		AppLaunch.Idle(1000);
		((EditText) SBBInPopUp.instance.getContentView().findViewById(R.id.shubibao_money)).setText("10");
		SBBInPopUp.instance.getContentView().findViewById(R.id.btn_submit).performClick();
		// With no coins, submitting 10 starts the recharge screen, and the test waits up to 3000
		// ms for that intent on the host.
		Intent pay = AppLaunch.WaitForStart(shop.host, 3000);
		assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
		shop.helper.SBBOut();
		AppLaunch.Idle(1000);
		EditText out = (EditText) SBBOutPopUp.instance.getContentView().findViewById(R.id.shubibao_money);
		// The out popup's hint states the most that can be moved out, which is 0 because nothing
		// was moved in.
		assertEquals("您最多可以转出0乐读币", out.getHint().toString());
		out.setText("10");
		SBBOutPopUp.instance.getContentView().findViewById(R.id.btn_submit).performClick();
		AppLaunch.Idle(1000);
		// The refusal is a toast, not a new screen, so the latest toast text is compared exactly.
		assertEquals("书币宝余额不足", ShadowToast.getTextOfLatestToast());
	}

	/** The free-coins page recharges and opens 书币宝 as a user web page. */
	@Test
	public void FreeMoneyOpensRechargeAndShuBiBao() {
		new Shop();
		FreeMoneyActivity screen = Shop.Open(new Intent(RuntimeEnvironment.getApplication(), FreeMoneyActivity.class));
		screen.findViewById(R.id.btn_userpay).performClick();
		// The recharge button must start PayActivity within 1000 ms.
		assertEquals(PayActivity.class.getName(), AppLaunch.WaitForStart(screen, 1000).getComponent().getClassName());
		screen.findViewById(R.id.btn_shubibao).performClick();
		Intent web = AppLaunch.WaitForStart(screen, 1000);
		// The 书币宝 button starts a screen whose para extra is a WebUrlPara. Only op=shubibao in its
		// URL is checked, not the rest of the address.
		assertTrue(((WebUrlPara) web.getSerializableExtra("para")).getUrl().contains("op=shubibao"));
	}

	/** Op downgift lists the offered app; its luck log refuses a withdrawal below 20. */
	@Test
	public void DownGiftListsAppsAndRefusesSmallWithdrawal() {
		Shop shop = new Shop();
		// Op runs the named op with an empty parameter string and returns the intent it started.
		Intent gift = shop.Op("downgift", "");
		DownGiftActivity screen = Shop.Open(gift);
		// VisibleText gathers the text shown under the decor view, and the offered app must be
		// listed among it.
		assertTrue(AppLaunch.VisibleText(screen.getWindow().getDecorView()).contains("示例应用"));
		screen.findViewById(R.id.btn_lucklog).performClick();
		Intent log = AppLaunch.WaitForStart(screen, 1000);
		DownGiftLuckActivity luck = Shop.Open(log);
		// The withdraw button on the luck log answers with a toast naming the threshold of 20,
		// because the balance is below it.
		luck.findViewById(R.id.downgiftluck_tiqu).performClick();
		assertEquals("您的话费余额大于20时才能够提取，继续加油吧!", ShadowToast.getTextOfLatestToast());
	}
}
