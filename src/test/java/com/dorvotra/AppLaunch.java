package com.dorvotra;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import com.dorvotra.activity.SplashActivity;
import com.dorvotra.base.CustumApplication;
import com.dorvotra.entity.UserInfo;
import com.dorvotra.utility.LeDuUtil;
import com.dorvotra.webservice.UserDataService;

/**
 * Test helper: starts the app as the launcher does and runs the main looper while the app's
 * background threads work.
 */
public class AppLaunch {

	/** Runs the main looper for about the given time, letting background threads post to it. */
	public static void Idle(long millis) {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			// Each pass moves the looper clock 100 ms. The sleep gives background threads time to
			// post, and wall-clock time bounds the loop.
			shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				// An interrupt ends idling early.
				return;
			}
		}
	}

	/** Runs the main looper until the activity starts another one, and returns that intent. */
	public static Intent WaitForStart(Activity activity, long timeoutMillis) {
		long end = System.currentTimeMillis() + timeoutMillis;
		while (System.currentTimeMillis() < end) {
			// getNextStartedActivity removes the intent it returns, so each started activity is
			// seen once.
			Intent next = shadowOf(activity).getNextStartedActivity();
			if (next != null)
				return next;
			Idle(100);
		}
		// Null means nothing was started before the timeout.
		return null;
	}

	/** Runs the services the app has asked to start so far, as the system would. */
	public static void RunStartedServices() {
		Intent svc;
		// The loop runs until the queue is empty, so services started by these services run too.
		while ((svc = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
			try {
				Class<? extends Service> cls = Class.forName(svc.getComponent().getClassName()).asSubclass(Service.class);
				Robolectric.buildService(cls, svc).create().startCommand(0, 1);
			} catch (ClassNotFoundException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** Taps the launcher icon: SplashActivity through the manifest's launcher intent. */
	public static ActivityController<SplashActivity> Splash() {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		// setup runs create, start, postCreate, resume and visible.
		return Robolectric.buildActivity(SplashActivity.class, launch).setup();
	}

	/** Starts the activity that an intent names, as the system would. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> ActivityController<T> Start(Intent intent) {
		try {
			Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
			return Robolectric.buildActivity(cls, intent).setup();
		} catch (ClassNotFoundException e) {
			throw new RuntimeException(e);
		}
	}

	/** The first visible text view (in screen order) that shows exactly the text, or null. */
	public static TextView Find(View view, String text) {
		// An exact match. contentEquals compares a Spanned or other CharSequence by its
		// characters.
		return Find(view, t -> text.contentEquals(t.getText()));
	}

	/** The first visible text view (in screen order) whose text matches, or null. */
	public static TextView Find(View view, Predicate<TextView> match) {
		// A view that is not visible hides its whole subtree.
		if (view.getVisibility() != View.VISIBLE)
			return null;
		if (view instanceof TextView && match.test((TextView) view))
			return (TextView) view;
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				TextView found = Find(((ViewGroup) view).getChildAt(i), match);
				if (found != null)
					return found;
			}
		return null;
	}

	/** Taps what shows the text in the activity's window: the nearest view around it that takes the tap (its row, tile or button). */
	public static void Tap(Activity activity, String text) {
		View v = Find(activity.getWindow().getDecorView(), text);
		assertNotNull("no view shows " + text, v);
		// Climb to the first ancestor with a click listener or a CompoundButton, which toggles on
		// click without one. The climb stops at the root.
		while (!v.hasOnClickListeners() && !(v instanceof CompoundButton) && v.getParent() instanceof View)
			v = (View) v.getParent();
		v.performClick();
	}

	/** Starts an activity by its intent with its window focused, as the system would, and idles. */
	public static <T extends Activity> T Open(Intent intent, long idleMillis) {
		ActivityController<T> c = Start(intent);
		c.windowFocusChanged(true);
		Idle(idleMillis);
		return c.get();
	}

	/** Registers a new account on the book-server stand-in and signs it in, as the login screen leaves the app. */
	public static UserInfo SignIn() {
		CustumApplication app = (CustumApplication) RuntimeEnvironment.getApplication();
		// nanoTime keeps account names apart across tests on the same server.
		String name = "读者" + System.nanoTime();
		// Register and login both send the MD5 of the password, so the two must match.
		UserDataService.register(app, "", LeDuUtil.getMD5Str("secret"), name);
		UserInfo user = UserDataService.login(app, name, LeDuUtil.getMD5Str("secret"));
		app.SetUserInfo(user);
		return user;
	}

	/** The texts a user sees in a view tree, in order. */
	public static String VisibleText(View view) {
		StringBuilder sb = new StringBuilder();
		Collect(view, sb);
		// trim drops the final newline.
		return sb.toString().trim();
	}

	private static void Collect(View view, StringBuilder sb) {
		if (view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			if (text != null && text.length() > 0)
				sb.append(text).append('\n');
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++)
				Collect(group.getChildAt(i), sb);
		}
	}
}
