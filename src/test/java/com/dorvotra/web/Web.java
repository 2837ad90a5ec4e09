package com.dorvotra.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.util.ReflectionHelpers;

import com.dorvotra.AppLaunch;
import com.dorvotra.base.CommandHelper;
import com.dorvotra.base.CustumApplication;
import com.dorvotra.entity.BookShelfTopRecom;
import com.dorvotra.entity.UserInfo;
import com.dorvotra.widget.pullrefresh.PullToRefreshWebView;

/** Test helper for the web, download and push tests: a fresh install, a reader, a screen to run ops from. */
class Web {
	/**
	 * The application is the one Robolectric builds from the manifest.
	 */
	final CustumApplication app = (CustumApplication) RuntimeEnvironment.getApplication();
	final Activity host;
	final CommandHelper helper;

	Web() {
		// setup() runs the host through resume, so it serves as the app's current screen.
		host = Robolectric.buildActivity(Activity.class).setup().get();
		helper = new CommandHelper(host, host.getWindow().getDecorView(), null);
	}

	/**
	 * What the system does for the download manager: its download ids start at 1 (Robolectric's
	 * at 0).
	 */
	void DownServiceRuns() {
		// Call this before anything is queued, so that request ids match the n-th count
		// CompleteDownload relies on.
		ReflectionHelpers.setStaticField(ShadowDownloadManager.class, "queueCounter", 0L);
	}

	/**
	 * Plays the system's download manager for the queued request of the given id (the n-th
	 * queued): waits for it, fetches the file from its address into its destination, marks it
	 * successful and broadcasts the completion, as the system does. Returns where the file went.
	 */
	File CompleteDownload(long id) throws Exception {
		ShadowDownloadManager system = shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE));
		long end = System.currentTimeMillis() + 10000;
		// The id doubles as a count. The loop waits until id requests are queued, and the assert
		// then fails on any extra one.
		while (system.getRequestCount() < id && System.currentTimeMillis() < end)
			AppLaunch.Idle(100);
		assertEquals("downloads queued", id, system.getRequestCount());
		DownloadManager.Request request = system.getRequest(id);
		File to = new File(shadowOf(request).getDestination().getPath());
		try (InputStream in = new URL(shadowOf(request).getUri().toString()).openStream()) {
			Files.copy(in, to.toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
		// Sizes and status are set before the broadcast, so a receiver querying the request sees
		// it complete and successful.
		shadowOf(request).setTotalSize(to.length());
		shadowOf(request).setBytesSoFar(to.length());
		shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
		Intent done = new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
		done.putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id);
		app.sendBroadcast(done);
		// The idle lets the completion receiver run before the file is returned.
		AppLaunch.Idle(500);
		return to;
	}

	/** The next screen the app starts from anywhere (a receiver, a service), or null. */
	Intent NextStarted() {
		return shadowOf(app).getNextStartedActivity();
	}

	/** Registers and signs in a reader of the book-server stand-in. */
	UserInfo SignIn() {
		return AppLaunch.SignIn();
	}

	/** Runs a server op as a page's link would, and returns the screen it opens (or null). */
	Intent Op(String op, String para) {
		BookShelfTopRecom recom = new BookShelfTopRecom();
		recom.setRecomOp(op);
		recom.setOpPara(para);
		helper.HandleOp(recom);
		// This returns null if the op starts no screen from the host within 1 s.
		return AppLaunch.WaitForStart(host, 1000);
	}

	/** Opens a screen as the system would, with its window focused (where the web screens load). */
	static <T extends Activity> T Open(Intent intent) {
		return AppLaunch.Open(intent, 300);
	}

	/** The next screen an activity starts, checked to be of the given class. */
	static Intent Next(Activity from, Class<?> expected) {
		Intent next = AppLaunch.WaitForStart(from, 3000);
		assertNotNull(expected.getSimpleName() + " never opened", next);
		assertEquals(expected.getName(), next.getComponent().getClassName());
		return next;
	}

	/** The page view of a web screen. */
	static WebView Page(Activity web) {
		return ((PullToRefreshWebView) web.findViewById(com.melroro.R.id.web)).getRefreshableView();
	}

	/** A page address without its per-call time stamp and token. */
	static String Stable(String url) {
		// Only the values go; the separators stay. For example "p?timespan=123&token=ab&x=1" gives
		// "p?&&x=1". \w stops at the first character outside letters, digits and underscore.
		return url.replaceAll("(timespan|token)=\\w+", "");
	}

	/**
	 * Returns the last address the page was asked to load, or null if none.
	 */
	static String Loaded(Activity web) {
		return shadowOf(Page(web)).getLastLoadedUrl();
	}
}
