/*
 * Opens books in ReadActivity through ReadSteps and checks what the reader lays out. Every test
 * relies on the server set up in Setup. Pages are turned with ReadSteps.Next and Previous. Each
 * test reads the ReadPageProvider's firsttwolines and GetReadingProgress, where progress reaching
 * 100 marks a chapter's last page, so one more Next moves into the following chapter. Screens the
 * reader starts, such as the guide, the banner's target and the pay screen, are caught through
 * Robolectric's started-activity queue or AppLaunch.WaitForStart.
 */
package com.dorvotra.read;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import com.dorvotra.AppLaunch;
import com.dorvotra.activity.BookPageActivity;
import com.dorvotra.entity.BookInfo;
import com.dorvotra.entity.UserInfo;
import com.dorvotra.pay.PayActivity;
import com.dorvotra.popup.ReadDisplaySettingPopup;
import com.dorvotra.popup.ReadSettingPopUp;
import com.dorvotra.utility.LeDuUtil;
import com.dorvotra.webservice.UserDataService;
import com.melroro.R;

/** Reading a book: the first chapter, paging through chapters, the SDK's books, the position kept, the paywall; the banner and the reading guide. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReadBookTest {

	/**
	 * Runs ReadSteps.Server before every test, so it is in place before any ReadSteps.Open.
	 */
	@Before
	public void Setup() {
		ReadSteps.Server();
	}

	/** A catalogue book opens in the reader on its first chapter's text. */
	@Test
	public void CatalogueBookShowsFirstChapter() {
		// The catalogue book 1001 is built with type 2, the type handled by the plain
		// ReadPageProvider.
		ActivityController<ReadActivity> rc = ReadSteps.Open(ReadSteps.CatalogueBook("1001", "青云剑录", 2));
		ReadPageProvider provider = ReadSteps.Provider(rc);
		// The provider's first two lines are passed as the failure message, so a failed match
		// shows what was drawn.
		assertTrue(provider.firsttwolines, provider.firsttwolines.startsWith("青石村坐落在青云山脚下"));
	}

	/** Volume keys turn to the next page, on into the next chapter, and back again. */
	@Test
	public void PagesTurnAcrossChapters() {
		ActivityController<ReadActivity> rc = ReadSteps.Open(ReadSteps.CatalogueBook("1001", "青云剑录", 2));
		ReadPageProvider provider = ReadSteps.Provider(rc);
		String first = provider.firsttwolines;
		ReadSteps.Next(rc);
		String second = provider.firsttwolines;
		// The second page must differ from the first while progress stays below 100, which shows
		// the book is still in the first chapter.
		assertTrue(second, !second.equals(first) && provider.GetReadingProgress() < 100);
		// Turns until the last page of the first chapter, where progress reaches 100. The single
		// Next after the loop then crosses into the second chapter.
		while (provider.GetReadingProgress() < 100)
			ReadSteps.Next(rc);
		ReadSteps.Next(rc);
		assertTrue(provider.firsttwolines, provider.firsttwolines.startsWith("三日后，青云山开山收徒。"));
		ReadSteps.Next(rc);
		// Next then Previous must come back to the second chapter's opening page.
		ReadSteps.Previous(rc);
		assertTrue(provider.firsttwolines, provider.firsttwolines.startsWith("三日后，青云山开山收徒。"));
		// From the second chapter's opening page, Previous is expected to land on the first
		// chapter's opening page, and Next then returns its second page.
		ReadSteps.Previous(rc);
		assertEquals(first, provider.firsttwolines);
		ReadSteps.Next(rc);
		assertEquals(second, provider.firsttwolines);
	}

	/** Paged back onto the first page, a larger font set from the menu lays it out anew from its first line. */
	@Test
	public void FirstPageRedrawnAfterPagingBack() {
		ActivityController<ReadActivity> rc = ReadSteps.Open(ReadSteps.CatalogueBook("1001", "青云剑录", 2));
		ReadPageProvider provider = ReadSteps.Provider(rc);
		ReadSteps.Next(rc);
		ReadSteps.Previous(rc);
		// A tap at the centre opens ReadSettingPopUp, and its setting button opens
		// ReadDisplaySettingPopup.
		ReadSteps.TapCentre(ReadSteps.Page(rc));
		ReadSettingPopUp.instance.getContentView().findViewById(R.id.setting_setting).performClick();
		AppLaunch.Idle(200);
		ReadDisplaySettingPopup.instance.getContentView().findViewById(R.id.settingfontsize_big).performClick();
		// The idle lets the new font size lay the page out again before its first lines are read.
		AppLaunch.Idle(500);
		assertTrue(provider.firsttwolines, provider.firsttwolines.startsWith("青石村坐落在青云山脚下"));
	}

	/** A type-2000 book reads through the online book SDK: its first chapter, the next one and back. */
	@Test
	public void SdkBookOpensAndPages() {
		// Type 2000 sends the book to the SDK reader, which shows as a KKReadPageProvider
		// instance.
		ActivityController<ReadActivity> rc = ReadSteps.Open(ReadSteps.CatalogueBook("1002", "星海归途", 2000));
		ReadPageProvider provider = ReadSteps.Provider(rc);
		assertTrue(provider instanceof KKReadPageProvider);
		assertTrue(provider.firsttwolines, provider.firsttwolines.startsWith("林遥醒来的时候"));
		// The same loop as for catalogue books runs to the chapter's end, and one more Next
		// crosses into the SDK's next chapter.
		while (provider.GetReadingProgress() < 100)
			ReadSteps.Next(rc);
		ReadSteps.Next(rc);
		assertTrue(provider.firsttwolines, provider.firsttwolines.startsWith("整整三天，林遥都在核对航图。"));
		ReadSteps.Previous(rc);
		assertTrue(provider.firsttwolines, provider.firsttwolines.startsWith("林遥醒来的时候"));
	}

	/** Reopening a book from the shelf goes back to the chapter left off. */
	@Test
	public void PositionRestoredOnReopen() {
		ActivityController<ReadActivity> rc = ReadSteps.Open(ReadSteps.CatalogueBook("1001", "青云剑录", 2));
		ReadPageProvider provider = ReadSteps.Provider(rc);
		while (provider.GetReadingProgress() < 100)
			ReadSteps.Next(rc);
		ReadSteps.Next(rc);
		// Closing the reader stores the position, and the book is then loaded back from the shelf
		// by its id.
		ReadSteps.Close(rc);

		BookInfo shelved = BookInfo.GetBookInfoByBookID(ReadSteps.App(), "1001");
		assertNotNull(shelved);
		rc = ReadSteps.Open(shelved);
		provider = ReadSteps.Provider(rc);
		assertTrue(provider.firsttwolines, provider.firsttwolines.startsWith("三日后，青云山开山收徒。"));
	}

	/** A VIP chapter not bought shows no text; the buy popup, finding no money, opens the pay screen. */
	@Test
	public void VipChapterStopsAtPaywall() {
		// The nanoTime suffix gives each run a new user name, so the register call never meets a
		// name already taken.
		String name = "书友" + System.nanoTime();
		// Registration and login are given the same MD5 of the password, so the login matches the
		// account just made.
		UserDataService.register(ReadSteps.App(), "", LeDuUtil.getMD5Str("secret"), name);
		UserInfo user = UserDataService.login(ReadSteps.App(), name, LeDuUtil.getMD5Str("secret"));
		assertNotNull(user);
		ReadSteps.App().SetUserInfo(user);
		BookInfo book = ReadSteps.CatalogueBook("1004", "万古神帝诀", 2);
		// The last-read chapter is stored through UpdateElement, so the reader opens on the VIP
		// chapter 100403.
		book.setLastReadChapterID("100403");
		book.UpdateElement(ReadSteps.App());
		// The guide is marked as seen, so the next started screen is the pay screen rather than
		// the guide.
		ReadSteps.GuideSeen();

		ActivityController<ReadActivity> rc = ReadSteps.Start(book);
		Intent pay = AppLaunch.WaitForStart(rc.get(), 15000);
		assertNotNull(pay);
		assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
		// An unbought VIP chapter lays out nothing, so firsttwolines stays empty.
		assertEquals("", ReadSteps.Provider(rc).firsttwolines);
	}

	/** The reading guide opens over the first page until its button is tapped. */
	@Test
	public void GuideShownUntilDismissed() {
		ActivityController<ReadActivity> rc = ReadSteps.Open(ReadSteps.CatalogueBook("1001", "青云剑录", 2));
		// On a first open, the guide is the first screen the reader starts.
		Intent guide = shadowOf(rc.get()).getNextStartedActivity();
		assertNotNull(guide);
		assertEquals(ReadNav.class.getName(), guide.getComponent().getClassName());
		ActivityController<ReadNav> nc = AppLaunch.Start(guide);
		nc.get().findViewById(R.id.read_nav_btn).performClick();
		assertTrue(nc.get().isFinishing());

		// The loop drains every started intent still queued, so the check after the page turn sees
		// only what that turn starts.
		while (shadowOf(rc.get()).getNextStartedActivity() != null)
			;
		ReadSteps.Next(rc);
		// Once dismissed, the guide is not started again by a page turn.
		assertNull(shadowOf(rc.get()).getNextStartedActivity());
	}

	/** With banners on, a page turn shows the server's banner under the page, and a tap opens what it names. */
	@Test
	public void BannerShownAndOpens() {
		// Banners are turned on and the guide is marked as seen before the reader opens, so the
		// page turn can show the banner.
		ReadSteps.App().GetSettingBool().SetSettingValue(ReadSteps.App(), "showbanner", true);
		ReadSteps.GuideSeen();
		ActivityController<ReadActivity> rc = ReadSteps.Open(ReadSteps.CatalogueBook("1001", "青云剑录", 2));
		ReadSteps.Next(rc);
		View banner = rc.get().findViewById(R.id.read_banner);
		assertEquals(View.VISIBLE, banner.getVisibility());
		// The banner text comes from the server and is compared exactly.
		assertEquals("《万古神帝诀》火热连载中，点击阅读", ((TextView) rc.get().findViewById(R.id.read_banner_text)).getText().toString());
		banner.performClick();
		// A tap on the banner starts the book page it names, awaited for up to 2000 ms.
		Intent next = AppLaunch.WaitForStart(rc.get(), 2000);
		assertNotNull(next);
		assertEquals(BookPageActivity.class.getName(), next.getComponent().getClassName());
	}
}
