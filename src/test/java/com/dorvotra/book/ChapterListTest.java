/*
 * Robolectric tests for the chapter list and bookmark screen of book 1004, always reached from the
 * book page's latest-chapter module so that the intent carries the page's BookID. OpenChapterList
 * captures the intent the page started for a result, launches the list activity from it and gives
 * it window focus. List then polls one page of the activity's ViewPager until its ListView adapter
 * reaches the expected row count. Results flow back when the list's result code and intent are
 * handed to the page's shadow, so the page reacts as it would to a real finished activity.
 */
package com.dorvotra.book;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import com.dorvotra.AppLaunch;
import com.dorvotra.activity.BookPageActivity;
import com.dorvotra.activity.ChapterListBookMarkActivity;
import com.dorvotra.base.CustumApplication;
import com.dorvotra.entity.BookInfo;
import com.dorvotra.entity.BookMark;
import com.dorvotra.popup.BookMarkActionPopUp;
import com.dorvotra.read.ReadActivity;
import com.melroro.R;

/** The chapter list and bookmarks of a book, opened from its page. */
@RunWith(RobolectricTestRunner.class)
public class ChapterListTest {

	@Before
	public void Setup() {
		BookSteps.Server();
	}

	/** The page's chapter-update module opens the chapter list (for a result), loaded and shown. */
	private ActivityController<ChapterListBookMarkActivity> OpenChapterList(BookPageActivity page, Intent[] request) {
		// The module is located by its visible label through BookSteps.Find, not by an id.
		BookSteps.Click(BookSteps.Find(page.getWindow().getDecorView(), "最新章节"));
		Intent intent = shadowOf(page).getNextStartedActivityForResult().intent;
		assertEquals(ChapterListBookMarkActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("1004", intent.getStringExtra("BookID"));
		// The intent is returned through the one-element array so that a caller can later pass it
		// to receiveResult, which pairs the result with this request.
		request[0] = intent;
		ActivityController<ChapterListBookMarkActivity> list = AppLaunch.Start(intent);
		// As with the other screens in these tests, window focus is given before the rows are
		// awaited.
		list.windowFocusChanged(true);
		return list;
	}

	/**
	 * Returns the ListView on the given pager page once its adapter holds exactly rows items,
	 * polling every 200 ms for up to 10 s; on timeout it returns the last ListView seen, whose
	 * adapter may be null or short, and leaves the caller's assertions to fail.
	 */
	private static ListView List(ChapterListBookMarkActivity list, int page, int rows) {
		android.support.v4.view.ViewPager pager = list.findViewById(R.id.guidePages);
		ListView lv = null;
		for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; AppLaunch.Idle(200)) {
			lv = (ListView) pager.getChildAt(page).findViewById(R.id.list);
			if (lv.getAdapter() != null && lv.getAdapter().getCount() == rows)
				break;
		}
		return lv;
	}

	/** The list shows the catalogue's chapters; picking one goes back to the page, which opens the reader there. */
	@Test
	public void PickedChapterOpensReader() {
		BookSteps.LogIn();
		ActivityController<BookPageActivity> pc = BookSteps.OpenFromStore("万古神帝诀");
		Intent[] request = new Intent[1];
		ChapterListBookMarkActivity list = OpenChapterList(pc.get(), request).get();
		ListView lv = List(list, 0, 5);
		assertEquals(5, lv.getAdapter().getCount());
		String shown = AppLaunch.VisibleText(lv);
		assertTrue(shown, shown.startsWith("第一章 废脉\n免费\n第二章 古碑"));
		// Taps the second row (position 1), which must be chapter 100402, the chapter ID checked
		// on the opened book at the end.
		lv.performItemClick(lv.getChildAt(1), 1, 1);
		assertTrue(list.isFinishing());
		// The exact result code is asserted because the page's result handling is fed this same
		// code on the next line.
		assertEquals(10000073, shadowOf(list).getResultCode());
		// Robolectric does not pass results between activities on its own, so the result is
		// delivered to the page's shadow together with the original request intent.
		shadowOf(pc.get()).receiveResult(request[0], shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
		AppLaunch.Idle(300);
		Intent reader = shadowOf(pc.get()).getNextStartedActivity();
		assertNotNull(reader);
		assertEquals(ReadActivity.class.getName(), reader.getComponent().getClassName());
		// The book the reader will open is read from the application object; chapter 100402 there
		// confirms that the reader starts at the picked chapter.
		BookInfo book = ((CustumApplication) RuntimeEnvironment.getApplication()).getToopenbookinfo();
		assertEquals("1004", book.getBookID());
		assertEquals("100402", book.getLastReadChapterID());
	}

	/** A chapter list loaded once shows again from its cache with the network gone. */
	@Test
	public void CachedChapterListShownOffline() {
		ActivityController<BookPageActivity> pc = BookSteps.OpenFromStore("万古神帝诀");
		ActivityController<ChapterListBookMarkActivity> first = OpenChapterList(pc.get(), new Intent[1]);
		assertEquals(5, List(first.get(), 0, 5).getAdapter().getCount());
		// The first list is torn down, so the second open is a fresh activity that has to load its
		// data again.
		first.pause().stop().destroy();

		ConnectivityManager cm = (ConnectivityManager) pc.get().getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network leaves the app with no connection, so the second list can be
		// filled only from the cache the first one wrote.
		shadowOf(cm).setActiveNetworkInfo(null);
		ListView lv = List(OpenChapterList(pc.get(), new Intent[1]).get(), 0, 5);
		assertNotNull(lv.getAdapter());
		assertEquals(5, lv.getAdapter().getCount());
		String shown = AppLaunch.VisibleText(lv);
		assertTrue(shown, shown.startsWith("第一章 废脉"));
	}

	/** A bookmark saved as the reader saves it shows in the bookmark tab, and its long-press menu deletes it. */
	@Test
	public void BookmarkShowsAndDeletes() {
		BookSteps.LogIn();
		ActivityController<BookPageActivity> pc = BookSteps.OpenFromStore("万古神帝诀");
		// The read button is tapped before the book record is looked up, because the bookmark
		// needs that record's objectid.
		BookSteps.Click(pc.get().findViewById(R.id.bookpage_read));
		BookInfo book = BookInfo.GetBookInfoByBookID(pc.get(), "1004");
		BookMark mark = new BookMark();
		// The bookmark is linked to the stored book record through the record's objectid,
		// converted to a string.
		mark.setBookInfoID(String.valueOf(book.getObjectid()));
		mark.setBookID(book.getBookID());
		mark.setBookTitle(book.getBookTitle());
		mark.setChapterID("100402");
		mark.setChapterTitle("第二章 古碑");
		mark.setOffset("0");
		mark.setOffset_keywords("叶辰走进祖祠");
		assertTrue(mark.UpdateElement(pc.get()));

		ChapterListBookMarkActivity list = OpenChapterList(pc.get(), new Intent[1]).get();
		// Selecting the bookmark tab shows pager page 1, where exactly one row is expected.
		list.findViewById(R.id.radiogroup_bookmark).performClick();
		ListView lv = List(list, 1, 1);
		assertEquals(1, lv.getAdapter().getCount());
		String shown = AppLaunch.VisibleText(lv);
		assertTrue(shown, shown.startsWith("第二章 古碑\n叶辰走进祖祠\n"));
		// The long-press listener is invoked directly, with the first child and position 0.
		lv.getOnItemLongClickListener().onItemLongClick(lv, lv.getChildAt(0), 0, 0);
		assertTrue(BookMarkActionPopUp.instance.isShowing());
		BookMarkActionPopUp.instance.getContentView().findViewById(R.id.bookmark_action_delete).performClick();
		AppLaunch.Idle(300);
		// The adapter count must drop to 0 in place and the stored bookmarks for 1004 must be gone
		// as well, so the delete has to update both the list and storage.
		assertEquals(0, lv.getAdapter().getCount());
		assertTrue(BookMark.GetBookMarksByBookID(list, "1004").isEmpty());
	}
}
