package com.dorvotra.accounts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import com.dorvotra.AppLaunch;
import com.dorvotra.activity.SplashActivity;
import com.dorvotra.db.DB;
import com.dorvotra.db.LocalData;
import com.dorvotra.service.BackGroundDataService;
import com.dorvotra.service.DownService;
import com.dorvotra.xuanhuan.MainActivity;

/** Test helper for the account screens: start the app, walk to a screen, type and tap. */
class Screens {

	/**
	 * Each test starts as a fresh install: LocalData's singleton would keep the last test's
	 * preferences, and with no storage mounted the app's folder (cache of pages) would be the
	 * working directory, shared by every run.
	 */
	static void FreshInstall() {
		ReflectionHelpers.setStaticField(LocalData.class, "accessor", null);
		ReflectionHelpers.setStaticField(DB.class, "dao", null);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	/** From the launcher to MainActivity, running the background service the splash starts. */
	static MainActivity Main() {
		SplashActivity splash = AppLaunch.Splash().get();
		Intent main = AppLaunch.WaitForStart(splash, 15000);
		assertNotNull("splash never moved on", main);
		Intent svc;
		while ((svc = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null)
			if (svc.getComponent().getClassName().equals(BackGroundDataService.class.getName()))
				Robolectric.buildService(BackGroundDataService.class, svc).create().startCommand(0, 1);
		return (MainActivity) AppLaunch.Start(main).get();
	}

	/** Robolectric creates no service on bindService: hand the app's binds the binder of a real DownService. */
	static void BindDownService() {
		Application app = RuntimeEnvironment.getApplication();
		Intent bind = new Intent(app, DownService.class);
		DownService service = Robolectric.buildService(DownService.class, bind).create().get();
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, new ComponentName(app, DownService.class), service.onBind(bind));
	}

	/** The user-centre tab of a started MainActivity, once its page has loaded. */
	static Activity UserTab(MainActivity main) {
		main.findViewById(com.melroro.R.id.Tab_User).performClick();
		Activity tab = main.getLocalActivityManager().getActivity(MainActivity.TAB_User);
		long end = System.currentTimeMillis() + 15000;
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

	/** Taps the row that shows the text (the nearest clickable view around it). */
	static void TapText(View root, String text) {
		View v = Find(root, text);
		if (v == null)
			fail("no view shows " + text);
		while (!v.hasOnClickListeners())
			v = (View) v.getParent();
		v.performClick();
	}

	private static View Find(View v, String text) {
		if (v instanceof TextView && text.contentEquals(((TextView) v).getText()))
			return v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View found = Find(((ViewGroup) v).getChildAt(i), text);
				if (found != null)
					return found;
			}
		return null;
	}

	/** Runs the main looper until the activity finishes. */
	static void WaitFinish(Activity a) {
		long end = System.currentTimeMillis() + 15000;
		while (!a.isFinishing() && System.currentTimeMillis() < end)
			AppLaunch.Idle(100);
	}

	/**
	 * Gives Robolectric's networks the type names a device reports ("WIFI", "MOBILE"), which the
	 * app's Wi-Fi check reads.
	 */
	static void NetworkNames() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		for (NetworkInfo info : cm.getAllNetworkInfo())
			ReflectionHelpers.setField(info, "mTypeName", info.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE");
	}
}
