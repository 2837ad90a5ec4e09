/*
 * Tests the reader's VIP paywall and the paid download through BookServer. Each case runs first
 * with an empty account, then after BookServer.GiveMoney credits it. Each test opens a book
 * through the shop helper, waits for the reader's intent and opens it. It then either waits for
 * the recharge screen and checks its reason extra and the recorded server calls, or taps the
 * popup's buy button. After a buy, it checks the toast, the reader's laid-out lines and the
 * chapter record returned by BookDataService.
 */
package com.dorvotra.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import java.util.Vector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import com.dorvotra.AppLaunch;
import com.dorvotra.activity.BookDownloadBuyActivity;
import com.dorvotra.entity.BookInfo;
import com.dorvotra.entity.Chapter;
import com.dorvotra.entity.ChapterBatchBuyResult;
import com.dorvotra.popup.BookBuyPopUp;
import com.dorvotra.popup.ChapterBuyPopUp;
import com.dorvotra.read.ReadPageProvider;
import com.dorvotra.webservice.BookDataService;
import com.melroro.R;

import bookserver.BookServer;

/** The reader's paywall and the paid download, against an account without money. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BuyTest {

	/** The text of the chapter that the reader has laid out, its lines joined. */
	private static String Shown(android.app.Activity reader) {
		// Reads the private fields provider and Lines by reflection. Renaming either field breaks
		// this helper when the test runs, not when it compiles.
		ReadPageProvider provider = ReflectionHelpers.getField(reader, "provider");
		Vector<String> lines = ReflectionHelpers.getField(provider, "Lines");
		// The lines are joined with no separator, so a phrase that wraps across two laid-out lines
		// still matches a contains check.
		return String.join("", lines);
	}

	/** Opens the VIP book at its first VIP chapter, as the book page's read button does; the reader shows its paywall. */
	private static android.app.Activity ReadVipChapter(Shop shop) {
		// Opens book 1004 at chapter 100403, which the doc comment gives as its first VIP chapter.
		// The helper starts the reader from the host instead of returning it.
		shop.helper.OpenBook("2", "1004", "万古神帝诀", "", "100403");
		// The reader's intent is awaited on the host for up to 2000 ms and then opened, which
		// brings up the paywall.
		return Shop.Open(AppLaunch.WaitForStart(shop.host, 2000));
	}

	/** The reader's paywall for a VIP chapter, with no money, answers that the balance is too low and opens recharge. */
	@Test
	public void ChapterBuyWithoutMoneyOffersRecharge() {
		Shop shop = new Shop();
		android.app.Activity reader = ReadVipChapter(shop);
		// With no money, the paywall needs no tap: the reader itself starts PayActivity, and the
		// test waits up to 3000 ms for it.
		Intent pay = AppLaunch.WaitForStart(reader, 3000);
		assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
		assertTrue(pay.getStringExtra("reason").contains("乐读币不足"));
		// Shows that the paywall asked the server for the single chapter's price.
		assertTrue(BookServer.Calls().contains("GetChapterBuyPriceInfo"));
	}

	/** Once the test gives the account money, the paywall's first batch buys the chapter, which the reader then shows in full. */
	@Test
	public void ChapterBuyWithMoneySucceeds() {
		Shop shop = new Shop();
		// The 20 coins are credited before the reader opens, so the popup's balance line reads
		// 余额：20.
		BookServer.GiveMoney(shop.user.getUserID(), 20);
		android.app.Activity reader = ReadVipChapter(shop);
		assertTrue(AppLaunch.VisibleText(ChapterBuyPopUp.instance.getContentView()).contains("余额：20"));
		ChapterBuyPopUp.instance.getContentView().findViewById(R.id.batch1).performClick();
		// The idle lets the buy and the redrawn page finish before the toast and the text are
		// read.
		AppLaunch.Idle(1500);
		assertEquals("订阅成功。", ShadowToast.getTextOfLatestToast());
		// The laid-out text is passed as the failure message, so a failed check shows what the
		// reader drew.
		assertTrue(Shown(reader), Shown(reader).contains("丹田深处忽然亮起一点微光"));
		// The chapter is read back through BookDataService. Its bought flag and non-empty content
		// show the purchase was kept beyond the open reader.
		Chapter bought = BookDataService.getBookChapterInfo(shop.app, "1004", "100403", 1);
		assertTrue(bought.isHasBuy());
		assertFalse(bought.getChapterContent().isEmpty());
	}

	/** The reader's paywall in the book sold whole asks for the whole book's price, and with no money opens recharge. */
	@Test
	public void BookBuyWithoutMoneyAsksToPay() {
		Shop shop = new Shop();
		shop.helper.OpenBook("2", "1003", "长安夜雨", "", "100303");
		// The reader is opened from the host's started intent, and then the test waits on the
		// reader, not the host, for the pay screen.
		Intent pay = AppLaunch.WaitForStart(Shop.Open(AppLaunch.WaitForStart(shop.host, 2000)), 3000);
		assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
		assertTrue(pay.getStringExtra("reason").contains("乐读币不足"));
		// The whole-book price call, not the chapter one, shows that this book is sold whole.
		assertTrue(BookServer.Calls().contains("GetBookBuyPriceInfo"));
	}

	/** Once the test gives the account money, the book buy popup's button buys the whole book, whose VIP chapter the reader then shows in full, also when reopened. */
	@Test
	public void BookBuyWithMoneySucceeds() {
		Shop shop = new Shop();
		// The 30 coins equal the price the popup quotes below, so the balance covers the book
		// exactly.
		BookServer.GiveMoney(shop.user.getUserID(), 30);
		shop.helper.OpenBook("2", "1003", "长安夜雨", "", "100303");
		android.app.Activity reader = Shop.Open(AppLaunch.WaitForStart(shop.host, 2000));
		assertTrue(AppLaunch.VisibleText(BookBuyPopUp.instance.getContentView()).contains("仅需30乐读币"));
		BookBuyPopUp.instance.getContentView().findViewById(R.id.bookbuy_buybtn).performClick();
		AppLaunch.Idle(1500);
		assertEquals("订阅成功。", ShadowToast.getTextOfLatestToast());
		assertTrue(Shown(reader), Shown(reader).contains("杀人者想用父亲的铜钱引他入局"));
		assertTrue(BookDataService.getBookChapterInfo(shop.app, "1003", "100303", 0).isHasBuy());
		// The reader is closed and the book reopened, and the VIP text must still show. The
		// purchase therefore has to be kept outside the first reader.
		reader.finish();
		shop.helper.OpenBook("2", "1003", "长安夜雨", "", "100303");
		reader = Shop.Open(AppLaunch.WaitForStart(shop.host, 2000));
		assertTrue(Shown(reader), Shown(reader).contains("杀人者想用父亲的铜钱引他入局"));
	}

	/** The paid download of a VIP book, with no money, closes and opens the recharge screen with the reason. */
	@Test
	public void PaidDownloadWithoutMoneyOffersRecharge() {
		Shop shop = new Shop();
		// Only the id, title and type 2 are set. This is all the download path is given before it
		// checks the price.
		BookInfo book = new BookInfo();
		book.setBookID("1004");
		book.setBookTitle("万古神帝诀");
		book.setBookType(2);
		shop.helper.ShowBookDownload(book, false);
		Intent down = AppLaunch.WaitForStart(shop.host, 3000);
		assertEquals(BookDownloadBuyActivity.class.getName(), down.getComponent().getClassName());
		// Opening the download screen alone starts the price check. With no money, the screen
		// starts recharge and finishes itself, so no tap is needed.
		BookDownloadBuyActivity screen = Shop.Open(down);
		Intent pay = AppLaunch.WaitForStart(screen, 3000);
		assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
		assertTrue(pay.getStringExtra("reason").contains("余额不足"));
		assertTrue(screen.isFinishing());
	}
}
