package com.dorvotra.book;

import static org.junit.Assert.*;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Intent;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.dorvotra.AppLaunch;
import com.dorvotra.activity.SplashActivity;
import com.dorvotra.xuanhuan.MainActivity;
import com.melroro.R;

import bookserver.BookServer;

@RunWith(RobolectricTestRunner.class)
public class BookProbeTest {
	@BeforeClass
	public static void Server() {
		BookServer.start();
	}

	@Test
	public void Probe() {
		SplashActivity splash = AppLaunch.Splash().get();
		Intent next = AppLaunch.WaitForStart(splash, 15000);
		MainActivity main = (MainActivity) AppLaunch.Start(next).get();
		main.findViewById(R.id.Tab_BookStore).performClick();
		AppLaunch.Idle(3000);
		TabActivity store = (TabActivity) main.getLocalActivityManager().getCurrentActivity();
		Activity page = store.getLocalActivityManager().getCurrentActivity();
		System.out.println("== " + page);
		System.out.println(AppLaunch.VisibleText(page.getWindow().getDecorView()));
		page.findViewById(R.id.topbook).performClick();
		Intent book = AppLaunch.WaitForStart(page, 3000);
		System.out.println("== started " + book + " " + (book == null ? "" : book.getExtras()));
		Activity bp = AppLaunch.Start(book).get();
		AppLaunch.Idle(3000);
		System.out.println(AppLaunch.VisibleText(bp.getWindow().getDecorView()));
	}
}
