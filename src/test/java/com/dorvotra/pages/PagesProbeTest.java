package com.dorvotra.pages;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Intent;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import com.dorvotra.AppLaunch;
import com.dorvotra.activity.SplashActivity;
import com.dorvotra.xuanhuan.MainActivity;
import com.melroro.R;

import bookserver.BookServer;

@RunWith(RobolectricTestRunner.class)
public class PagesProbeTest {
	@BeforeClass
	public static void Server() {
		BookServer.start();
	}

	static void P(String s) { System.out.println("PROBE " + s); }

	@Test
	public void Probe() {
		SplashActivity splash = AppLaunch.Splash().get();
		Intent next = AppLaunch.WaitForStart(splash, 15000);
		ActivityController<MainActivity> mc = AppLaunch.Start(next);
		MainActivity main = mc.get();
		try { mc.windowFocusChanged(true); } catch (Throwable t) { t.printStackTrace(); }
		AppLaunch.Idle(4000);
		P("tab " + main.getTabHost().getCurrentTabTag());
		ActivityGroup store = (ActivityGroup) main.getLocalActivityManager().getActivity(MainActivity.TAB_BookStore);
		P("store " + store);
		String[] tags = { "index", "rank", "class", "endbook" };
		int[] rbs = { R.id.rb_index, R.id.rb_rank, R.id.rb_class, R.id.rb_endbook };
		for (int i = 0; i < 4; i++) {
			try {
				store.findViewById(rbs[i]).performClick();
				AppLaunch.Idle(3000);
				Activity a = store.getLocalActivityManager().getActivity(tags[i]);
				P("== " + tags[i] + " " + a);
				if (a != null) P(AppLaunch.VisibleText(a.getWindow().getDecorView()).replace('\n', '|'));
			} catch (Throwable t) { t.printStackTrace(); }
			P("toast " + ShadowToast.getTextOfLatestToast());
		}
		try {
			main.findViewById(R.id.Tab_Discover).performClick();
			AppLaunch.Idle(3000);
			Activity d = main.getLocalActivityManager().getActivity(MainActivity.TAB_Discover);
			P("== discover " + d);
			if (d != null) P(AppLaunch.VisibleText(d.getWindow().getDecorView()).replace('\n', '|'));
			main.findViewById(R.id.Tab_User).performClick();
			AppLaunch.Idle(3000);
			Activity u = main.getLocalActivityManager().getActivity(MainActivity.TAB_User);
			P("== user " + u);
			if (u != null) P(AppLaunch.VisibleText(u.getWindow().getDecorView()).replace('\n', '|'));
		} catch (Throwable t) { t.printStackTrace(); }
		P("calls " + BookServer.Calls());
	}
}
