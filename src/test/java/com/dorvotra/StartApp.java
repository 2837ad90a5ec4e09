package com.dorvotra;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import com.dorvotra.activity.SplashActivity;
import com.dorvotra.xuanhuan.MainActivity;
import com.melroro.R;

/**
 * The README's start command: starts the book-server stand-in, taps the launcher icon, lets the
 * splash pass and prints what each of MainActivity's four tabs shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void Run() {
		SplashActivity splash = AppLaunch.Splash().get();
		System.out.println("== " + splash.getClass().getSimpleName());
		System.out.println(AppLaunch.VisibleText(splash.getWindow().getDecorView()));
		// The services the splash started run before MainActivity opens.
		Intent next = AppLaunch.WaitForStart(splash, 15000);
		AppLaunch.RunStartedServices();
		AppLaunch.Idle(3000);
		// Focus the window as the system would before the tab screens load.
		ActivityController<MainActivity> controller = AppLaunch.Start(next);
		controller.windowFocusChanged(true);
		MainActivity main = controller.get();
		AppLaunch.Idle(3000);
		// The tabs are clicked in this order, and each tab's screen is printed after its click.
		int[] buttons = { R.id.Tab_BookStore, R.id.Tab_BookShelf, R.id.Tab_Discover, R.id.Tab_User };
		for (int button : buttons) {
			main.findViewById(button).performClick();
			AppLaunch.Idle(3000);
			// A tab may start services when shown; run them before the screen is read.
			AppLaunch.RunStartedServices();
			Activity tab = main.getCurrentActivity();
			System.out.println("== tab " + main.getTabHost().getCurrentTabTag() + ": " + tab.getClass().getSimpleName());
			System.out.println(AppLaunch.VisibleText(main.getWindow().getDecorView()));
		}
	}
}
