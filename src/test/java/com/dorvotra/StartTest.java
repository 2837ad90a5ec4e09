/*
 * Robolectric tests of start-up. The launcher goes through SplashActivity to MainActivity, the
 * index cache gets filled, tabs switch by click and by broadcast, and two back presses raise an
 * exit dialog. LaunchToMain is the shared path: it builds the splash, waits up to 15000 ms for the
 * intent the splash starts, checks that it targets MainActivity and starts it.
 */
package com.dorvotra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.TabHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.dorvotra.activity.SplashActivity;
import com.dorvotra.base.CustumApplication;
import com.dorvotra.popup.AlertDialogPopUp;
import com.dorvotra.utility.SettingValue;
import com.dorvotra.xuanhuan.MainActivity;
import com.melroro.R;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	private MainActivity LaunchToMain() {
		SplashActivity splash = AppLaunch.Splash().get();
		// Null means the splash started nothing within the wait.
		Intent main = AppLaunch.WaitForStart(splash, 15000);
		assertNotNull("splash never moved on", main);
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		return (MainActivity) AppLaunch.Start(main).get();
	}

	/** The launcher opens the splash, which fills the index cache from the asset and opens MainActivity. */
	@Test
	public void SplashPreparesIndexAndOpensMain() {
		MainActivity main = LaunchToMain();
		CustumApplication app = (CustumApplication) RuntimeEnvironment.getApplication();
		// The key must match character for character; any difference in this query string makes
		// the lookup return null and the test fail.
		assertNotNull(app.getIndexdataprepare().get("commonpage_listtype=index&clienttype=" + SettingValue.clienttype + "&clientpara=" + SettingValue.clientpara));
		assertTrue(main.getTabHost().getTabWidget().getTabCount() == 4);
	}

	/** A launch intent with an op but no oppara still passes the splash and opens MainActivity. */
	@Test
	public void SplashWithOpButNoOpparaOpensMain() {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		launch.putExtra("op", "openbookshelf");
		// Built from the real launch intent, so the extra travels with the launcher's own action
		// and category.
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
		Intent main = AppLaunch.WaitForStart(splash, 15000);
		assertNotNull("splash never moved on", main);
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		assertNotNull(AppLaunch.Start(main).get());
	}

	/** The four tabs switch by click and by the tab broadcast. */
	@Test
	public void TabsSwitchByClickAndBroadcast() {
		MainActivity main = LaunchToMain();
		TabHost tabs = main.getTabHost();
		main.findViewById(R.id.Tab_BookShelf).performClick();
		assertEquals(MainActivity.TAB_BookShelf, tabs.getCurrentTabTag());
		main.findViewById(R.id.Tab_User).performClick();
		assertEquals(MainActivity.TAB_User, tabs.getCurrentTabTag());
		Intent broadcast = new Intent("android.intent.action.tab_settabindex");
		// Index 3 should select TAB_Discover while TAB_User is current, so a pass shows the
		// broadcast moved the tab and the earlier click did not.
		broadcast.putExtra("index", 3);
		main.sendBroadcast(broadcast);
		// Gives the receiver time to handle the broadcast before the check.
		AppLaunch.Idle(300);
		assertEquals(MainActivity.TAB_Discover, tabs.getCurrentTabTag());
		// Every tab's activity must exist in the local manager after the switching.
		for (String tag : new String[] { MainActivity.TAB_BookStore, MainActivity.TAB_BookShelf, MainActivity.TAB_Discover, MainActivity.TAB_User }) {
			Activity tab = main.getLocalActivityManager().getActivity(tag);
			assertNotNull(tag, tab);
		}
	}

	/** Back twice shows the exit dialog, whose exit button closes the main screen. */
	@Test
	public void BackTwiceShowsExitDialog() {
		MainActivity main = LaunchToMain();
		// Both presses go straight to onKeyDown; the dialog is checked only after the second.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertNotNull(AlertDialogPopUp.instance);
		assertTrue(AlertDialogPopUp.instance.isShowing());
		// Clicking the dialog's submit button must finish the main activity.
		AlertDialogPopUp.instance.getContentView().findViewById(R.id.alertdialog_btn_submit).performClick();
		assertTrue(main.isFinishing());
	}
}
