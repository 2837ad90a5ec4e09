/*
 * Opens the app's web screens through the Web helper and calls the page bridge, the ask object
 * registered on each WebView, directly from Java as page script would. Web.Next is given a screen
 * and an activity class and yields the intent that screen started. Web.Loaded gives the URL the
 * screen's WebView last loaded, so the tests compare intents and loaded URLs rather than rendered
 * pages. Link taps and load errors are acted out by firing the WebViewClient callbacks through
 * Robolectric's shadow.
 */
package com.dorvotra.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.dorvotra.AppLaunch;
import com.dorvotra.activity.AboutUsActivity;
import com.dorvotra.activity.AppSettingActivity;
import com.dorvotra.activity.AwardActivity;
import com.dorvotra.activity.BookDownloadBuyActivity;
import com.dorvotra.activity.BookStoreWebActivity;
import com.dorvotra.activity.DiscoverActivity;
import com.dorvotra.activity.DiscoverWebActivity;
import com.dorvotra.activity.FeedBackActivity;
import com.dorvotra.activity.FreeMoneyActivity;
import com.dorvotra.activity.LuckActivity;
import com.dorvotra.activity.QuanActivity;
import com.dorvotra.activity.UserActivity;
import com.dorvotra.entity.UserAward;
import com.dorvotra.entity.UserInfo;
import com.dorvotra.entity.WebUrlPara;
import com.dorvotra.pay.PayActivity;
import com.dorvotra.popup.AlertDialogPopUp;
import com.dorvotra.popup.BookCommentPopUp;
import com.dorvotra.popup.SBBInPopUp;
import com.dorvotra.popup.SBBOutPopUp;
import com.dorvotra.popup.WebRightBarPopUp;
import com.dorvotra.read.ReadActivity;
import com.dorvotra.user.UserLoginActivity;
import com.dorvotra.widget.webview.ASKJavascriptInterface;
import com.melroro.R;

/** The in-app browser and its page bridge, sharing, the discover shell. */
@RunWith(RobolectricTestRunner.class)
public class BrowserTest {
	/**
	 * The URL given to the openweb op. Several tests reload the page and compare against it.
	 */
	private static final String PAGE = "http://h5.api.bookhost.example/jingcai/go.aspx?op=news";

	private DiscoverWebActivity OpenWeb(Web web) {
		// Builds an openweb op intent for PAGE and opens the browser screen with it.
		return Web.Open(web.Op("openweb", PAGE));
	}

	private static ASKJavascriptInterface Ask(Activity page) {
		// The bridge object registered on the page's WebView under the name ask.
		return (ASKJavascriptInterface) shadowOf(Web.Page(page)).getJavascriptInterface("ask");
	}

	/** Op openweb opens the browser screen on its URL. */
	@Test
	public void OpenWebLoadsItsUrl() {
		DiscoverWebActivity page = OpenWeb(new Web());
		assertEquals(PAGE, Web.Loaded(page));
	}

	/** Each bridge method that opens a screen, called as a page would, opens it. */
	@Test
	public void BridgeOpensScreens() {
		Web web = new Web();
		// Several of the bridge calls below are made for a signed-in user.
		web.SignIn();
		UserAward award = new UserAward();
		award.setHasAwardCredit(true);
		award.setAwardNumber("5");
		// Gives the signed-in user an award with credit before handleaward is called.
		web.app.GetUserInfo(web.app).setUserAwardInfo(award);
		DiscoverWebActivity page = OpenWeb(web);
		ASKJavascriptInterface ask = Ask(page);
		// Each row holds the bridge call, the activity it must start and, for three rows, a
		// fragment the user-centre URL must contain.
		Object[][] calls = {
				{ (Runnable) ask::appsetting, AppSettingActivity.class },
				{ (Runnable) ask::login, UserLoginActivity.class },
				{ (Runnable) ask::handleaward, AwardActivity.class },
				{ (Runnable) ask::freemoney, FreeMoneyActivity.class },
				{ (Runnable) ask::luck, LuckActivity.class },
				{ (Runnable) () -> ask.userpay("vip"), PayActivity.class },
				{ (Runnable) ask::feedback, FeedBackActivity.class },
				{ (Runnable) ask::appabout, AboutUsActivity.class },
				{ (Runnable) () -> ask.openblankweb("http://h5.api.bookhost.example/a.aspx"), DiscoverWebActivity.class },
				{ (Runnable) () -> ask.downbook("1001", "%E4%B9%A6", "http%3A%2F%2F127.0.0.1%2Fc.png"), BookDownloadBuyActivity.class },
				{ (Runnable) () -> ask.openbook("1001", "%E4%B9%A6", "c.png", "100101"), ReadActivity.class },
				{ (Runnable) () -> ask.openthirdbook("2", "1002", "%E4%B9%A6", "c.png", "100201"), ReadActivity.class },
				{ (Runnable) ask::openbaoyue, DiscoverWebActivity.class, "op=baoyue" },
				{ (Runnable) ask::openshubibao, DiscoverWebActivity.class, "op=shubibao" },
				{ (Runnable) ask::opentequan, DiscoverWebActivity.class, "op=tequan" }, };
		// Runs the calls in order on one page, taking each call's intent before the next call is
		// made.
		for (Object[] call : calls) {
			((Runnable) call[0]).run();
			Intent next = Web.Next(page, (Class<?>) call[1]);
			// The rows with a third entry open the browser on a user-centre URL with a query,
			// which must carry that op, for example op=baoyue.
			if (call.length > 2) {
				String url = ((WebUrlPara) next.getSerializableExtra("para")).getUrl();
				assertTrue(url, url.startsWith(web.app.GetUserUrl() + "?") && url.contains((String) call[2]));
			}
		}
	}

	/** The bridge methods that show a dialog show it, and a dialog's action runs its op. */
	@Test
	public void BridgeShowsPopups() {
		Web web = new Web();
		web.SignIn();
		DiscoverWebActivity page = OpenWeb(web);
		ASKJavascriptInterface ask = Ask(page);
		// Each dialog is hidden before the next bridge call, so only one is showing at a time.
		ask.sbbin();
		AppLaunch.Idle(300);
		assertTrue(SBBInPopUp.instance.isShowing());
		SBBInPopUp.HidePopup();
		ask.sbbout();
		AppLaunch.Idle(300);
		assertTrue(SBBOutPopUp.instance.isShowing());
		SBBOutPopUp.HidePopup();
		ask.bookcomment("1001", "%E4%B9%A6");
		AppLaunch.Idle(300);
		assertTrue(BookCommentPopUp.instance.isShowing());
		BookCommentPopUp.HidePopup();
		// The op toshubiquan passed here is what the dialog's button must run, which leads to
		// QuanActivity.
		ask.alertdialog("notice", "领取成功", "书券已放入账户", "去看看", "toshubiquan", "");
		AppLaunch.Idle(300);
		assertTrue(AppLaunch.VisibleText(AlertDialogPopUp.instance.getContentView()).contains("书券已放入账户"));
		AlertDialogPopUp.instance.getContentView().findViewById(R.id.alertdialog_btn_submit).performClick();
		AppLaunch.Idle(300);
		Web.Next(page, QuanActivity.class);
	}

	/** Refresh reloads the page, and a shell with a home page goes back home (goback, gohome). */
	@Test
	public void BridgeReloadsAndGoesHome() {
		DiscoverWebActivity page = OpenWeb(new Web());
		WebView view = Web.Page(page);
		// Replaces the page first, so refresh must reload the page the screen was opened on.
		view.loadUrl("about:blank");
		Ask(page).refresh();
		AppLaunch.Idle(300);
		assertEquals(PAGE, Web.Loaded(page));

		DiscoverActivity discover = Web.Open(new Intent(page, DiscoverActivity.class));
		// Web.Stable is applied to both home URLs before they are compared.
		String home = Web.Stable(Web.Loaded(discover));
		Web.Page(discover).loadUrl(PAGE);
		Ask(discover).gohome();
		AppLaunch.Idle(300);
		assertEquals(home, Web.Stable(Web.Loaded(discover)));
		Web.Page(discover).loadUrl(PAGE);
		// goback must also end on the shell's home page.
		Ask(discover).goback();
		AppLaunch.Idle(300);
		assertEquals(home, Web.Stable(Web.Loaded(discover)));
	}

	/** The header menu shares the page, copies its link and reloads it. */
	@Test
	public void MenuSharesCopiesAndRefreshes() {
		DiscoverWebActivity page = OpenWeb(new Web());
		page.findViewById(R.id.header_right).performClick();
		WebRightBarPopUp.instance.getContentView().findViewById(R.id.web_rightbar_btn_share).performClick();
		AppLaunch.Idle(300);
		// Share starts a chooser wrapping an ACTION_SEND whose text holds the page URL.
		Intent chooser = shadowOf(page).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(PAGE));

		page.findViewById(R.id.header_right).performClick();
		WebRightBarPopUp.instance.getContentView().findViewById(R.id.web_rightbar_btn_copylink).performClick();
		AppLaunch.Idle(300);
		ClipboardManager clip = (ClipboardManager) page.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals(PAGE, clip.getPrimaryClip().getItemAt(0).getText().toString());

		// Blanks the page first, so the menu's refresh must bring back the original URL.
		Web.Page(page).loadUrl("about:blank");
		page.findViewById(R.id.header_right).performClick();
		WebRightBarPopUp.instance.getContentView().findViewById(R.id.web_rightbar_btn_refresh).performClick();
		AppLaunch.Idle(300);
		assertEquals(PAGE, Web.Loaded(page));
	}

	/** Back with a page history goes back one page and keeps the browser screen open. */
	@Test
	public void BackGoesToPreviousPage() {
		DiscoverWebActivity page = OpenWeb(new Web());
		WebView view = Web.Page(page);
		shadowOf(view).pushEntryToHistory(PAGE); // the engine records each page it shows, as a device's does
		// A link tapped inside the page loads in the same WebView.
		shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "http://h5.api.bookhost.example/b.aspx");
		shadowOf(view).pushEntryToHistory(Web.Loaded(page));
		assertEquals("http://h5.api.bookhost.example/b.aspx", view.getUrl());
		// With two history entries, back must step back one page and not finish the screen.
		page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertFalse(page.isFinishing());
		assertEquals(PAGE, view.getUrl());
	}

	/** A browser screen started without its page closes itself. */
	@Test
	public void WebWithoutPageCloses() {
		// No openweb extra, so there is no page to show.
		DiscoverWebActivity page = Web.Open(new Intent(new Web().host, DiscoverWebActivity.class));
		assertTrue(page.isFinishing());
	}

	/** A page that fails to load shows the offline page, whose link refreshes through the bridge. */
	@Test
	public void LoadErrorShowsOfflinePage() throws Exception {
		DiscoverWebActivity page = OpenWeb(new Web());
		WebView view = Web.Page(page);
		// -2 is WebViewClient.ERROR_HOST_LOOKUP, which matches the name-resolution failure given
		// with it.
		shadowOf(view).getWebViewClient().onReceivedError(view, -2, "net::ERR_NAME_NOT_RESOLVED", PAGE);
		assertEquals("file:///android_asset/html/nonet.html", Web.Loaded(page));
		try (InputStream in = page.getAssets().open("html/nonet.html")) {
			// The offline page's own HTML calls ask.refresh(), the bridge method that reloads.
			assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("ask.refresh()"));
		}
	}

	/** Links open in the page, in a new browser screen (blank mode), or in the system for other schemes. */
	@Test
	public void LinksOpenByTheirKind() {
		DiscoverWebActivity page = OpenWeb(new Web());
		WebView view = Web.Page(page);
		shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "http://h5.api.bookhost.example/b.aspx");
		assertEquals("http://h5.api.bookhost.example/b.aspx", Web.Loaded(page));
		// A link in a non-http scheme goes to the system as ACTION_VIEW.
		shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "market://details?id=com.example.sampleapp");
		assertEquals(Intent.ACTION_VIEW, shadowOf(page).getNextStartedActivity().getAction());

		DiscoverActivity discover = Web.Open(new Intent(page, DiscoverActivity.class));
		WebView dview = Web.Page(discover);
		// In the discover shell a link opens in a new browser screen instead, which then loads
		// that link.
		shadowOf(dview).getWebViewClient().shouldOverrideUrlLoading(dview, "http://h5.api.bookhost.example/c.aspx");
		Intent blank = Web.Next(discover, DiscoverWebActivity.class);
		assertEquals("http://h5.api.bookhost.example/c.aspx", Web.Loaded(Web.Open(blank)));
	}

	/** The discover shell opens on its home page, and its header button opens the download manager. */
	@Test
	public void DiscoverShellOpensHomeAndDownloads() {
		Web web = new Web();
		DiscoverActivity discover = Web.Open(new Intent(web.host, DiscoverActivity.class));
		// Home is the jingcai URL with op=index in its query.
		assertTrue(Web.Loaded(discover).startsWith(web.app.GetJingCaiUrl() + "?"));
		assertTrue(Web.Loaded(discover).contains("op=index"));
		discover.findViewById(R.id.header_right).performClick();
		Web.Next(discover, com.dorvotra.activity.DownManageActivity.class);
	}

	/** The web bookstore opens on its home page and goes where the bookstore broadcast says. */
	@Test
	public void WebBookstoreOpensHomeAndFollowsBroadcast() {
		Web web = new Web();
		BookStoreWebActivity store = Web.Open(new Intent(web.host, BookStoreWebActivity.class));
		assertTrue(Web.Loaded(store).startsWith(web.app.GetBookUrl() + "?"));
		assertTrue(Web.Loaded(store).contains("op=index"));
		// The broadcast action the web bookstore receives; it loads the url extra.
		Intent go = new Intent("android.intent.action.bookstore_gourl");
		go.putExtra("url", PAGE);
		store.sendBroadcast(go);
		AppLaunch.Idle(300);
		assertEquals(PAGE, Web.Loaded(store));
	}

	/** The web user centre sends a signed-out reader to log in, and shows a signed-in reader's page. */
	@Test
	public void WebUserCentreNeedsLogin() {
		Web web = new Web();
		UserActivity out = Web.Open(new Intent(web.host, UserActivity.class));
		// Signed out, the user centre starts the login screen.
		Web.Next(out, UserLoginActivity.class);
		UserInfo user = web.SignIn();
		UserActivity in = Web.Open(new Intent(web.host, UserActivity.class));
		assertTrue(Web.Loaded(in).startsWith(web.app.GetUserUrl() + "?"));
		// Signed in, the URL carries op=login and the user's ID.
		assertTrue(Web.Loaded(in).contains("op=login") && Web.Loaded(in).contains("userid=" + user.getUserID()));
	}
}
