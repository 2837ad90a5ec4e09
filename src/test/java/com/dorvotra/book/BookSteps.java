package com.dorvotra.book;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.robolectric.android.controller.ActivityController;

import com.dorvotra.AppLaunch;
import com.dorvotra.activity.BookPageActivity;
import com.dorvotra.entity.UserInfo;
import com.dorvotra.xuanhuan.MainActivity;
import com.melroro.R;

import bookserver.BookServer;

/**
 * Test steps the book tests share: from the launcher to a book's page in the store, signing an
 * account in, tapping what shows a text.
 */
class BookSteps {

	/** The book-server stand-in with no accounts, comments or calls of an earlier test. */
	static void Server() {
		BookServer.Reset();
	}

	/** Launcher → splash → main → store tab, then a tap on the book showing the title: its page, loaded. */
	static ActivityController<BookPageActivity> OpenFromStore(String title) {
		// Unlike Screens.Main, no started service is run here.
		Intent main = AppLaunch.WaitForStart(AppLaunch.Splash().get(), 15000);
		ActivityController<MainActivity> mc = AppLaunch.Start(main);
		mc.get().findViewById(R.id.Tab_BookStore).performClick();
		// Window focus is sent by hand so the store tab loads its content.
		mc.windowFocusChanged(true);
		// The store tab is itself a TabActivity; the tiles live in its current inner activity.
		TabActivity store = (TabActivity) mc.get().getLocalActivityManager().getCurrentActivity();
		Activity index = store.getLocalActivityManager().getCurrentActivity();
		View tile = null;
		// Idles before each search; if no tile is found in 15 s, Click fails with "nothing to
		// tap".
		for (long end = System.currentTimeMillis() + 15000; tile == null && System.currentTimeMillis() < end;) {
			AppLaunch.Idle(200);
			tile = Find(index.getWindow().getDecorView(), title);
		}
		Click(tile);
		Intent page = AppLaunch.WaitForStart(index, 5000);
		assertNotNull("no book page opened", page);
		assertEquals(BookPageActivity.class.getName(), page.getComponent().getClassName());
		ActivityController<BookPageActivity> pc = AppLaunch.Start(page);
		pc.windowFocusChanged(true);
		TextView header = pc.get().findViewById(R.id.header_text);
		// The header shows the title once the page's data has loaded; after 15 s it returns anyway
		// and callers' asserts decide.
		for (long end = System.currentTimeMillis() + 15000; !header.getText().toString().equals(title) && System.currentTimeMillis() < end;)
			AppLaunch.Idle(200);
		return pc;
	}

	/** Registers a new account on the stand-in and signs it in, as the login screen leaves the app. */
	static UserInfo LogIn() {
		UserInfo user = AppLaunch.SignIn();
		assertNotNull(user);
		return user;
	}

	/** The first visible text view (in screen order) whose text contains the given text, or null. */
	static TextView Find(View view, String text) {
		return AppLaunch.Find(view, t -> t.getText().toString().contains(text));
	}

	/** A tap on a view: the nearest view from it upwards that listens for clicks gets the click. */
	static void Click(View view) {
		assertNotNull("nothing to tap", view);
		// Stops at a listener or at the root; at the root, performClick with no listener does
		// nothing.
		while (!view.hasOnClickListeners() && view.getParent() instanceof View)
			view = (View) view.getParent();
		view.performClick();
	}
}
