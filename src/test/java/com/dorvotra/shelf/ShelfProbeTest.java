package com.dorvotra.shelf;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.dorvotra.AppLaunch;
import com.dorvotra.activity.BookShelf2Activity;
import com.dorvotra.activity.SplashActivity;
import com.dorvotra.xuanhuan.MainActivity;
import com.melroro.R;

import bookserver.BookServer;

@RunWith(RobolectricTestRunner.class)
public class ShelfProbeTest {
	@BeforeClass
	public static void Server() {
		BookServer.start();
	}

	@Test
	public void Probe() throws Exception {
		SplashActivity splash = AppLaunch.Splash().get();
		Intent main = AppLaunch.WaitForStart(splash, 15000);
		Intent svc;
		while ((svc = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
			System.out.println("SERVICE " + svc);
		}
		MainActivity m = (MainActivity) AppLaunch.Start(main).get();
		AppLaunch.Idle(2000);
		m.findViewById(R.id.Tab_BookShelf).performClick();
		AppLaunch.Idle(3000);
		java.lang.reflect.Field f = android.app.LocalActivityManager.class.getDeclaredField("mActivities");
		f.setAccessible(true);
		java.util.Map<?,?> acts = (java.util.Map<?,?>) f.get(m.getLocalActivityManager());
		for (Object k : acts.keySet()) {
			Object rec = acts.get(k);
			java.lang.reflect.Field fa = rec.getClass().getDeclaredField("activity");
			fa.setAccessible(true);
			System.out.println("ACT " + k + " -> " + fa.get(rec));
		}
		System.out.println("LAM " + m.getLocalActivityManager() + " curview " + m.getTabHost().getCurrentView() + " content " + m.getTabHost().getTabContentView().getChildCount());
		java.lang.reflect.Field fl = android.widget.TabHost.class.getDeclaredField("mLocalActivityManager");
		fl.setAccessible(true);
		System.out.println("TH LAM " + fl.get(m.getTabHost()));
		System.out.println("TAG " + m.getTabHost().getCurrentTabTag() + " cur " + m.getLocalActivityManager().getCurrentActivity());
		BookShelf2Activity shelf = (BookShelf2Activity) m.getLocalActivityManager().getCurrentActivity();
		Activity desk = shelf.getLocalActivityManager().getActivity(BookShelf2Activity.TAB_BookShelf);
		System.out.println("DESK " + desk);
		System.out.println(AppLaunch.VisibleText(m.getWindow().getDecorView()));
		System.out.println("CALLS " + BookServer.Calls());
	}
}
