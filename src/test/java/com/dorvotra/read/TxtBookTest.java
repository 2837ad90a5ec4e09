/*
 * Writes .txt files into the app's files dir in a chosen charset and registers each one as a
 * type-1 BookInfo. Each book is then opened in the reader to check how ReadPageProvider pages it.
 * The provider's firsttwolines stands for the page on screen; ReadSteps.Next and Previous turn
 * pages. BookmarkAndJump checks that a mark made on a page returns to that same page. The percent
 * test moves the TXT progress popup's bar and fires its stop-tracking listener by hand, because
 * SeekBar.setProgress alone does not call onStopTrackingTouch.
 */
package com.dorvotra.read;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import android.content.Intent;
import android.widget.SeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import com.dorvotra.AppLaunch;
import com.dorvotra.entity.BookInfo;
import com.dorvotra.entity.BookMark;
import com.dorvotra.popup.ReadDisplaySettingPopup;
import com.dorvotra.popup.ReadSettingPopUp;
import com.dorvotra.popup.TXTProgressPopUp;
import com.melroro.R;

/** A local .txt book (type 1) in either charset, and its jump by percent. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TxtBookTest {

	/** A .txt file of numbered paragraphs, the first half of 甲… and the second half of 乙…, added to the shelf. */
	private static BookInfo TxtBook(String name, String charset) throws IOException {
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < 120; i++)
			text.append("Part " + i + " ").append(i < 60 ? "甲子年春，山中花开，溪水潺潺。" : "乙丑年秋，江上月明，渔歌唱晚。").append("\r\n");
		return TxtBook(name, charset, text.toString());
	}

	/** A .txt file of the given text in the charset, added to the shelf. */
	private static BookInfo TxtBook(String name, String charset, String text) throws IOException {
		File file = new File(ReadSteps.App().getFilesDir(), name);
		FileOutputStream out = new FileOutputStream(file);
		// Encodes in the given charset, so the same text gives different byte lengths in GBK and
		// UTF-8. The size stored below is that byte count.
		out.write(text.getBytes(charset));
		out.close();
		BookInfo book = new BookInfo();
		book.setBookType(1);
		// Drops the last four characters, the ".txt" suffix; for example, 山中.txt becomes 山中.
		book.setBookTitle(name.substring(0, name.length() - 4));
		book.setBookPath(file.getPath());
		book.setTotalsize((int) file.length());
		book.SaveToDB(ReadSteps.App());
		// Reads the book back by path so the test holds the stored record, whose objectid
		// BookmarkAndJump uses to look up marks.
		return BookInfo.GetBookInfoByBookPath(ReadSteps.App(), file.getPath());
	}

	/** Makes a bookmark from the reader's menu and jumps to it, as the bookmark list hands it back. */
	private static void BookmarkAndJump(ActivityController<ReadActivity> rc, BookInfo book) {
		ReadSteps.TapCentre(ReadSteps.Page(rc));
		ReadSettingPopUp.instance.getContentView().findViewById(R.id.rl_bookmark).performClick();
		AppLaunch.Idle(500);
		// Takes the first mark of this book, looked up by the book's objectid turned into a
		// string.
		BookMark mark = BookMark.GetBookMarksByBookInfoID(rc.get(), String.valueOf(book.getObjectid())).get(0);
		// Hands the mark to the reader through onActivityResult, with these codes and the BookMark
		// extra, as the bookmark list returns it.
		rc.get().onActivityResult(10000072, 10000073, new Intent().putExtra("BookMark", mark));
		AppLaunch.Idle(1000);
	}

	/**
	 * A GBK file is read in GBK, its Latin letters, digits and spaces kept and its paragraphs'
	 * indents stepped over whole; paged back to the first page, a bookmark made there leads
	 * back to it.
	 */
	@Test
	public void GbkBookOpens() throws IOException {
		// For the reader's 9 lines of 9 characters here: the first paragraph and a blank line fill
		// the first page, and the next two paragraphs with theirs the second. 729 bytes in all.
		StringBuilder text = new StringBuilder("　　第1章 Alpha 42 " + "甲子年春，山中花开，溪水潺潺。".repeat(3) + "乙丑年秋，江上月明，渔歌\r\n");
		// Every paragraph starts with two full-width spaces and ends in \r\n.
		text.append("　　第2章 Alpha 7 甲子年春，山中花开。\r\n");
		for (int i = 3; i <= 13; i++)
			text.append("　　第" + i + "章 Alpha 9 甲子年春，山中花开，溪水潺潺。\r\n");
		BookInfo book = TxtBook("山中.txt", "GBK", text.toString());
		ActivityController<ReadActivity> rc = ReadSteps.Open(book);
		ReadPageProvider provider = ReadSteps.Provider(rc);
		String first = provider.firsttwolines;
		// The first page is expected to begin past the first paragraph's indent. The second page's
		// check below expects the indent kept.
		assertTrue(first, first.startsWith("第1章 Alpha 42 甲子年春"));
		ReadSteps.Next(rc);
		assertTrue(provider.firsttwolines, provider.firsttwolines.startsWith("　　第2章 Alp"));
		ReadSteps.Previous(rc);
		// Paging back must land on exactly the first page, not on a page that starts
		// mid-paragraph.
		assertEquals(first, provider.firsttwolines);
		BookmarkAndJump(rc, book);
		// After the jump the same first page shows again.
		assertEquals(first, provider.firsttwolines);
	}

	/** The menu's progress bar moved to 75% jumps a UTF-8 book into its second half; a bookmark made there leads back to it. */
	@Test
	public void Utf8BookJumpsByPercent() throws IOException {
		BookInfo book = TxtBook("江上.txt", "UTF-8");
		ActivityController<ReadActivity> rc = ReadSteps.Open(book);
		ReadPageProvider provider = ReadSteps.Provider(rc);
		assertTrue(provider.firsttwolines, provider.firsttwolines.startsWith("Part 0 甲子年春，山中花开"));

		ReadSteps.TapCentre(ReadSteps.Page(rc));
		assertNotNull(ReadSettingPopUp.instance);
		ReadSettingPopUp.instance.getContentView().findViewById(R.id.setting_chapterlist).performClick();
		AppLaunch.Idle(200);
		assertNotNull(TXTProgressPopUp.instance);
		SeekBar bar = TXTProgressPopUp.instance.getContentView().findViewById(R.id.txtprogress_progress);
		bar.setProgress(75);
		// Calls the listener as a lifted finger would; the jump happens on stop-tracking, not on
		// the progress change.
		shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
		AppLaunch.Idle(1000);

		String page = provider.firsttwolines;
		// Text from the second half contains 江上 and no 甲, so the jump passed the 60-line midpoint.
		assertTrue(page, page.contains("江上") && !page.contains("甲"));
		// Reading progress after the jump is at least the 75 the bar was set to.
		assertTrue(String.valueOf(provider.GetReadingProgress()), provider.GetReadingProgress() >= 75);

		BookmarkAndJump(rc, book);
		assertEquals(page, provider.firsttwolines);
	}

	/** A book shorter than one page shows only its own text, and its page ends the book at 100%. */
	@Test
	public void ShortBookShowsNoPadding() throws IOException {
		BookInfo book = TxtBook("短句.txt", "UTF-8", "山中无甲子");
		ActivityController<ReadActivity> rc = ReadSteps.Open(book);
		ReadPageProvider provider = ReadSteps.Provider(rc);
		// The page text equals the file's five characters exactly, with nothing added after them.
		assertEquals("山中无甲子", provider.firsttwolines);
		assertEquals(100f, provider.GetReadingProgress(), 0.001f);
	}

	/** With slide paging, a tap above the middle of a book's last page turns nothing, and a tap on the centre still opens the menu. */
	@Test
	public void TapOnLastPageLeavesPageLive() throws IOException {
		ActivityController<ReadActivity> rc = ReadSteps.Open(TxtBook("短句.txt", "UTF-8", "山中无甲子"));
		ReadView page = ReadSteps.Page(rc);
		ReadSteps.TapCentre(page);
		ReadSettingPopUp.instance.getContentView().findViewById(R.id.setting_setting).performClick();
		AppLaunch.Idle(200);
		// Switches the page turn type before the taps below.
		ReadDisplaySettingPopup.instance.getContentView().findViewById(R.id.readturntype2).performClick();
		ReadDisplaySettingPopup.HidePopup();
		// Taps at a sixth of the height, above the middle, on the book's only page. The next
		// centre tap must still open the menu.
		ReadSteps.Tap(page, page.getWidth() / 2f, page.getHeight() / 6f);
		ReadSteps.TapCentre(page);
		assertNotNull(ReadSettingPopUp.instance);
		assertTrue(ReadSettingPopUp.instance.isShowing());
	}
}
