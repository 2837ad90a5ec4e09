package com.dorvotra.read;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import com.dorvotra.AppLaunch;
import com.dorvotra.base.CommandHelper;
import com.dorvotra.base.CustumApplication;
import com.dorvotra.db.LocalData;
import com.dorvotra.entity.BookInfo;
import com.melroro.R;

import bookserver.BookServer;

/**
 * Test steps the reader tests share: opening a book as the shelf does, turning pages with the
 * volume keys, tapping the page. Robolectric has no GL thread, so after a page turn the steps
 * make the frame call the renderer would make (ReadView.onDrawFrame) once the animation is over.
 */
class ReadSteps {

	/** The book-server stand-in with no accounts or calls of an earlier test. */
	static void Server() {
		BookServer.Reset();
	}

	static CustumApplication App() {
		return (CustumApplication) RuntimeEnvironment.getApplication();
	}

	/** A catalogue book as the book page's OpenBook stores it and hands it to the reader. */
	static BookInfo CatalogueBook(String bookid, String title, int booktype) {
		BookInfo book = new BookInfo();
		book.setBookID(bookid);
		book.setBookTitle(title);
		book.setBookType(booktype);
		// Saved and read back so the book holds only what the database stores, as the shelf's copy
		// would.
		book.SaveToDB(App());
		return BookInfo.GetBookInfoByBookID(App(), bookid);
	}

	/** Opens the book through CommandHelper.OpenBook from a screen and starts the reader it asks for. */
	static ActivityController<ReadActivity> Start(BookInfo book) {
		Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
		new CommandHelper(screen, null, null).OpenBook(book);
		Intent read = shadowOf(screen).getNextStartedActivity();
		assertNotNull("no reader started", read);
		assertEquals(ReadActivity.class.getName(), read.getComponent().getClassName());
		ActivityController<ReadActivity> rc = AppLaunch.Start(read);
		// The reader builds its pages once its window has focus.
		rc.windowFocusChanged(true);
		return rc;
	}

	/** Opens the book and waits for its first page. */
	static ActivityController<ReadActivity> Open(BookInfo book) {
		ActivityController<ReadActivity> rc = Start(book);
		// Polls for up to 15 seconds and returns even if no text appeared, so callers check the
		// text themselves.
		for (long end = System.currentTimeMillis() + 15000; Provider(rc).firsttwolines.isEmpty() && System.currentTimeMillis() < end;)
			AppLaunch.Idle(200);
		return rc;
	}

	/** The reading guide already dismissed, as after the first book. */
	static void GuideSeen() {
		// Stored true means the guide counts as already shown.
		LocalData.getInstance(App()).SetBoolData("showreadnav", true);
	}

	/** Leaves the reader as the back key does. */
	static void Close(ActivityController<ReadActivity> rc) {
		// Full teardown, as the back key would end the reader.
		rc.pause().stop().destroy();
		AppLaunch.Idle(500);
	}

	static ReadPageProvider Provider(ActivityController<ReadActivity> rc) {
		return ReflectionHelpers.getField(rc.get(), "provider");
	}

	static ReadView Page(ActivityController<ReadActivity> rc) {
		return rc.get().findViewById(R.id.read_readpage);
	}

	/** Volume down: the next page. */
	static void Next(ActivityController<ReadActivity> rc) {
		Key(rc, KeyEvent.KEYCODE_VOLUME_DOWN);
	}

	/** Volume up: the previous page. */
	static void Previous(ActivityController<ReadActivity> rc) {
		Key(rc, KeyEvent.KEYCODE_VOLUME_UP);
	}

	private static void Key(ActivityController<ReadActivity> rc, int keycode) {
		// Sent straight to the activity's onKeyDown, bypassing the window's key dispatch.
		rc.get().onKeyDown(keycode, new KeyEvent(KeyEvent.ACTION_DOWN, keycode));
		// the turn animation (at most 900 ms) runs out, then the frame that ends it
		AppLaunch.Idle(1200);
		Page(rc).onDrawFrame();
		// Lets the work the final frame posts to the main looper run.
		AppLaunch.Idle(100);
	}

	/** A finger's tap on the page at (x, y). */
	static void Tap(ReadView page, float x, float y) {
		long now = SystemClock.uptimeMillis();
		page.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		// Up comes 50 ms after down, so the pair counts as a tap rather than a long press.
		page.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
		AppLaunch.Idle(200);
	}

	/** A tap on the middle of the page: the reader's menu. */
	static void TapCentre(ReadView page) {
		Tap(page, page.getWidth() / 2f, page.getHeight() / 2f);
	}
}
