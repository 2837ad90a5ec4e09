/*
 * Robolectric test of downloading a whole book. DownloadFromPage taps the book page's download
 * button and follows the buy-download screen to wherever it sends the logged-in account. The test
 * then runs the download service by hand and waits for the download screen to report success.
 * Finally it reads the chapters back from local storage with the network off.
 */
package com.dorvotra.book;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import com.dorvotra.AppLaunch;
import com.dorvotra.activity.BookDownloadActivity;
import com.dorvotra.activity.BookDownloadBuyActivity;
import com.dorvotra.activity.BookPageActivity;
import com.dorvotra.base.CustumApplication;
import com.dorvotra.entity.BookInfo;
import com.dorvotra.entity.Chapter;
import com.dorvotra.read.ReadActivity;
import com.dorvotra.service.BookDataCacheService;
import com.dorvotra.service.OnlineBookDownloadService;
import com.melroro.R;

/** Downloading a whole book from its page for offline reading. */
@RunWith(RobolectricTestRunner.class)
public class BookDownloadTest {

	@Before
	public void Setup() {
		BookSteps.Server();
		// The page's own chapter caching is kept out, so that only the download stores chapters.
		shadowOf(RuntimeEnvironment.getApplication()).declareComponentUnbindable(
				new ComponentName(RuntimeEnvironment.getApplication(), BookDataCacheService.class));
	}

	/** The page's download button: the buy-download screen, which asks the stand-in what the account may do. */
	private Intent DownloadFromPage(String title) {
		BookSteps.LogIn();
		BookPageActivity page = BookSteps.OpenFromStore(title).get();
		// Started activities and services are cleared first, so what is read next comes only from
		// the download tap.
		shadowOf(page).clearNextStartedActivities();
		shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
		page.findViewById(R.id.bookpage_down).performClick();
		Intent buy = shadowOf(page).getNextStartedActivity();
		assertEquals(BookDownloadBuyActivity.class.getName(), buy.getComponent().getClassName());
		ActivityController<Activity> bc = AppLaunch.Start(buy);
		// Window focus is given as the system would.
		bc.windowFocusChanged(true);
		// Waits up to 10s for the buy-download screen to start its next screen, which it must do
		// while finishing itself.
		Intent next = AppLaunch.WaitForStart(bc.get(), 10000);
		assertNotNull("the buy-download screen moved nowhere", next);
		assertTrue(bc.get().isFinishing());
		return next;
	}

	/** A free book goes straight to the download, whose chapters then open offline; "open" starts the reader. */
	@Test
	public void FreeBookDownloadsForOffline() {
		Intent down = DownloadFromPage("青云剑录");
		assertEquals(BookDownloadActivity.class.getName(), down.getComponent().getClassName());
		ActivityController<BookDownloadActivity> dc = AppLaunch.Start(down);
		dc.windowFocusChanged(true);
		Intent start = null;
		// The last started intent for the download service is kept. Robolectric only records
		// started services and does not run them.
		for (Intent service : shadowOf(RuntimeEnvironment.getApplication()).getAllStartedServices())
			if (service.getComponent().getClassName().equals(OnlineBookDownloadService.class.getName()))
				start = service;
		assertNotNull("no download service started", start);
		assertEquals("1001", start.getStringExtra("bookid"));
		// So the service is built here and given that intent, which runs the download.
		Robolectric.buildService(OnlineBookDownloadService.class, start).create().startCommand(0, 1);
		BookDownloadActivity activity = dc.get();
		// Polls every 200ms for up to 20s while DownState stays 1; afterwards it must be 2, with
		// the success text and 100% shown.
		for (long end = System.currentTimeMillis() + 20000; activity.DownState == 1 && System.currentTimeMillis() < end;)
			AppLaunch.Idle(200);
		assertEquals(Integer.valueOf(2), activity.DownState);
		assertEquals("本书已经下载成功，您可以离线阅读了", ((TextView) activity.findViewById(R.id.bookdownload_text)).getText().toString());
		assertEquals("100%", ((TextView) activity.findViewById(R.id.bookdownload_textprogress)).getText().toString());
		// The book's stored download status becomes 1.
		assertEquals(Integer.valueOf(1), BookInfo.GetBookInfoByBookID(activity, "1001").getDownstatus());

		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		// No active network from here on, so the chapters below must come from local storage.
		shadowOf(cm).setActiveNetworkInfo(null);
		View open = activity.findViewById(R.id.bookdownload_openbook);
		assertEquals(View.VISIBLE, open.getVisibility());
		open.performClick();
		Intent reader = shadowOf(activity).getNextStartedActivity();
		assertEquals(ReadActivity.class.getName(), reader.getComponent().getClassName());
		// The book opened must be the one held in the application's to-open field.
		BookInfo book = ((CustumApplication) RuntimeEnvironment.getApplication()).getToopenbookinfo();
		assertEquals("1001", book.getBookID());
		// Each of the four chapter ids must read back with content, and the local chapter list
		// holds exactly those four.
		for (String id : new String[] { "100101", "100102", "100103", "100104" }) {
			Chapter chapter = Chapter.GetAssetContentChapter(activity, book, "1001", id, "");
			assertNotNull(id, chapter);
			assertFalse(id, chapter.getChapterContent().isEmpty());
		}
		assertEquals(4, Chapter.GetAssetChapters(activity, book, "1001").size());
		dc.pause().stop().destroy();
		// Once the screen is destroyed, no receiver remains for the download broadcast action.
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(new Intent("android.intent.action.OnLineBookDownload")).isEmpty());
	}
}
