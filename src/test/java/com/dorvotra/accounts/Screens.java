package com.dorvotra.accounts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import com.dorvotra.AppLaunch;
import com.dorvotra.activity.SplashActivity;
import com.dorvotra.service.BackGroundDataService;
import com.dorvotra.xuanhuan.MainActivity;

/** Test helper for the account screens: start the app, walk to a screen, type and tap. */
class Screens {

	/** From the launcher to MainActivity, running the background service the splash starts. */
	static MainActivity Main() {
		// The splash must hand over to main within 15 s or the assert below fails.
		SplashActivity splash = AppLaunch.Splash().get();
		Intent main = AppLaunch.WaitForStart(splash, 15000);
		assertNotNull("splash never moved on", main);
		Intent svc;
		// Robolectric does not run started services; the splash's data service is built and run by
		// hand, and every other queued service is taken off the queue and dropped.
		while ((svc = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null)
			if (svc.getComponent().getClassName().equals(BackGroundDataService.class.getName()))
				Robolectric.buildService(BackGroundDataService.class, svc).create().startCommand(0, 1);
		return (MainActivity) AppLaunch.Start(main).get();
	}

	/** The user-centre tab of a started MainActivity, once its page has loaded. */
	static Activity UserTab(MainActivity main) {
		main.findViewById(com.melroro.R.id.Tab_User).performClick();
		Activity tab = main.getLocalActivityManager().getActivity(MainActivity.TAB_User);
		long end = System.currentTimeMillis() + 15000;
		// The tab's page loads asynchronously; its nickname view marks it loaded.
		while (tab.findViewById(com.melroro.R.id.user_center_nickname) == null && System.currentTimeMillis() < end)
			AppLaunch.Idle(200);
		assertNotNull("user centre page never loaded", tab.findViewById(com.melroro.R.id.user_center_nickname));
		return tab;
	}

	/** Waits for the activity that the app starts next and starts it, checking its class. */
	static <T extends Activity> T Next(Activity from, Class<T> expected) {
		return NextController(from, expected).get();
	}

	static <T extends Activity> ActivityController<T> NextController(Activity from, Class<T> expected) {
		// Asserts both that something started within 15 s and that it is the expected class.
		Intent next = AppLaunch.WaitForStart(from, 15000);
		assertNotNull(expected.getSimpleName() + " never opened", next);
		assertEquals(expected.getName(), next.getComponent().getClassName());
		return AppLaunch.Start(next);
	}

	static void Type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	static void Tap(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	/** Runs the main looper until the activity finishes. */
	static void WaitFinish(Activity a) {
		// Returns quietly on timeout; callers check isFinishing themselves.
		long end = System.currentTimeMillis() + 15000;
		while (!a.isFinishing() && System.currentTimeMillis() < end)
			AppLaunch.Idle(100);
	}
}
