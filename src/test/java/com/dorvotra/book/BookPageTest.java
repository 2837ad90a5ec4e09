/*
 * Robolectric tests that drive the page of book 1004 against the BookServer test server through
 * the BookSteps and AppLaunch helpers. They check what the page shows, which chapters it writes to
 * the "book" chapter cache, and what its comment button does for guests and for signed-in users.
 * Each test opens the page from the store. It then polls with AppLaunch.Idle until an asynchronous
 * effect appears or a deadline passes, and only then asserts, so a timeout surfaces as a failed
 * assertion rather than a hang.
 */
package com.dorvotra.book;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.dorvotra.AppLaunch;
import com.dorvotra.activity.BookPageActivity;
import com.dorvotra.cache.IndexDataCache;
import com.dorvotra.entity.Chapter;
import com.dorvotra.popup.AlertDialogPopUp;
import com.dorvotra.popup.BookCommentPopUp;
import com.dorvotra.user.UserLoginActivity;
import com.melroro.R;

import bookserver.BookServer;

/** The book page, its comments and the chapter caching it starts. */
@RunWith(RobolectricTestRunner.class)
public class BookPageTest {

	@Before
	public void Setup() {
		// Runs before every test, so each test reaches the server through the page only after this
		// step.
		BookSteps.Server();
	}

	/** A book tile in the store opens the book's page with the stand-in's data. */
	@Test
	public void BookTileOpensItsPage() {
		BookPageActivity page = BookSteps.OpenFromStore("万古神帝诀").get();
		assertEquals("万古神帝诀", ((TextView) page.findViewById(R.id.header_text)).getText().toString());
		String shown = AppLaunch.VisibleText(page.getWindow().getDecorView());
		assertTrue(shown, shown.contains("作者：萧逸风"));
		assertTrue(shown, shown.contains("废脉少年叶辰"));
		assertTrue(shown, shown.contains("最新章节：第五章 一剑"));
	}

	/** Opening a type-2 book's page caches its chapter list and its free chapters, not the VIP ones. */
	@Test
	public void PageCachesFreeChapters() {
		BookPageActivity page = BookSteps.OpenFromStore("万古神帝诀").get();
		IndexDataCache<Chapter> cache = new IndexDataCache<Chapter>(page, "book");
		// Polls every 200 ms for up to 15 s for chapter 100402, the one the assertions below
		// depend on; the loop ends as soon as it exists, and a timeout is left for the asserts to
		// report.
		for (long end = System.currentTimeMillis() + 15000; !cache.CheckCacheExists("1004", "100402") && System.currentTimeMillis() < end;)
			AppLaunch.Idle(200);
		// The extra half second lets any caching still in progress finish, so the check that
		// 100403 is absent is not passed merely because it had not been written yet.
		AppLaunch.Idle(500);
		assertTrue(cache.CheckCacheExists("1004", "chapterlist"));
		assertTrue(cache.CheckCacheExists("1004", "100401"));
		assertTrue(cache.CheckCacheExists("1004", "100402"));
		assertFalse(cache.CheckCacheExists("1004", "100403"));
	}

	/** A guest's tap on the comment button opens the login screen, and no popup. */
	@Test
	public void GuestCommentOpensLogin() {
		BookPageActivity page = BookSteps.OpenFromStore("万古神帝诀").get();
		BookSteps.Click(page.findViewById(R.id.comment_btn1));
		// A null result would mean that the tap started no activity within 2 s.
		Intent next = AppLaunch.WaitForStart(page, 2000);
		assertNotNull(next);
		assertEquals(UserLoginActivity.class.getName(), next.getComponent().getClassName());
	}

	/** A signed-in account's comment reaches the stand-in; one under 5 characters is refused. */
	@Test
	public void SignedInCommentReachesServer() {
		// Signing in first makes the same button open BookCommentPopUp instead of the login screen
		// seen in GuestCommentOpensLogin.
		BookSteps.LogIn();
		BookPageActivity page = BookSteps.OpenFromStore("万古神帝诀").get();
		BookSteps.Click(page.findViewById(R.id.comment_btn1));
		// The popup is not an activity and so never appears as a started intent; it is reached
		// through its static instance field instead.
		BookCommentPopUp popup = BookCommentPopUp.instance;
		assertNotNull(popup);
		assertTrue(popup.isShowing());
		TextView text = popup.getContentView().findViewById(R.id.comment_text);
		// Two characters are below the length rule stated in the toast, so the comment must be
		// refused locally, with no AddBookComment call reaching the server.
		text.setText("好看");
		popup.getContentView().findViewById(R.id.btn_submit).performClick();
		AppLaunch.Idle(500);
		assertEquals("请输入有效的评论内容,评论字数需多于5个汉字", ShadowToast.getTextOfLatestToast());
		assertFalse(BookServer.Calls().contains("AddBookComment"));
		text.setText("这本书写得真好看，期待更新");
		popup.getContentView().findViewById(R.id.btn_submit).performClick();
		// The valid comment is sent asynchronously: the server's call log is polled for up to 10
		// s, then 500 ms of idle lets the response open the AlertDialogPopUp checked below.
		for (long end = System.currentTimeMillis() + 10000; !BookServer.Calls().contains("AddBookComment") && System.currentTimeMillis() < end;)
			AppLaunch.Idle(200);
		AppLaunch.Idle(500);
		assertTrue(BookServer.Calls().contains("AddBookComment"));
		assertNotNull(AlertDialogPopUp.instance);
		assertTrue(AlertDialogPopUp.instance.isShowing());
	}
}
