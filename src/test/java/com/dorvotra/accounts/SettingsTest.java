/*
 * Robolectric tests of the settings, about, feedback and exit screens reached from the user tab,
 * checking stored settings, toasts, dialogs and the calls recorded by BookServer. OpenSettings
 * goes through the user tab's settings button and returns the controller, so a test can drive the
 * screen's lifecycle. Count measures how often a server method was called, letting a test compare
 * before and after.
 */
package com.dorvotra.accounts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.Collections;
import java.util.List;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.RadioGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import com.dorvotra.AppLaunch;
import com.dorvotra.activity.AboutUsActivity;
import com.dorvotra.activity.AppSettingActivity;
import com.dorvotra.activity.ExitActivity;
import com.dorvotra.activity.FeedBackActivity;
import com.dorvotra.base.CustumApplication;
import com.dorvotra.entity.BookInfo;
import com.dorvotra.entity.DownInfo;
import com.dorvotra.popup.AlertDialogPopUp;
import com.dorvotra.utility.LeDuUtil;
import com.dorvotra.xuanhuan.MainActivity;
import com.melroro.R;

import bookserver.BookServer;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	private static CustumApplication App() {
		return (CustumApplication) RuntimeEnvironment.getApplication();
	}

	private static ActivityController<AppSettingActivity> OpenSettings(MainActivity main) {
		Activity tab = Screens.UserTab(main);
		Screens.Tap(tab, R.id.user_center_setting);
		ActivityController<AppSettingActivity> settings = Screens.NextController(tab, AppSettingActivity.class);
		// Window focus is given by hand, as the controller does not give it.
		settings.get().onWindowFocusChanged(true);
		return settings;
	}

	/**
	 * Each toggle is a RadioGroup: child 0 is clicked for on, child 1 for off.
	 */
	private static void Toggle(Activity a, int group, boolean on) {
		((RadioGroup) a.findViewById(group)).getChildAt(on ? 0 : 1).performClick();
	}

	private static FeedBackActivity OpenFeedback() {
		Activity tab = Screens.UserTab(Screens.Main());
		AppLaunch.Tap(tab, "意见反馈");
		return Screens.Next(tab, FeedBackActivity.class);
	}

	private static void TripleBack(Activity a) {
		// Three back-key downs in a row; no key-up events are sent.
		for (int i = 0; i < 3; i++)
			a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	private static int Count(String method) {
		return Collections.frequency(BookServer.Calls(), method);
	}

	/** Toggles set in settings are saved on leaving and read back when the app starts again. */
	@Test
	public void TogglesSurviveRestart() {
		MainActivity main = Screens.Main();
		// The app starts on the bookstore tab before the setting changes.
		assertEquals(MainActivity.TAB_BookStore, main.getTabHost().getCurrentTabTag());
		ActivityController<AppSettingActivity> settings = OpenSettings(main);
		Toggle(settings.get(), R.id.appsetting_bookshelffirst, true);
		Toggle(settings.get(), R.id.appsetting_playsoundwhenshake, false);
		// Destroying the settings screen is the leaving step where the choices must be stored.
		settings.pause().stop().destroy();

		// A restart forgets what the running app held.
		App().setBookshelffirst(false);
		App().setPlaysoundwhenshake(true);
		MainActivity again = Screens.Main();
		// Bookshelf-first read back at start makes the new main screen open on the bookshelf tab.
		assertEquals(MainActivity.TAB_BookShelf, again.getTabHost().getCurrentTabTag());
		assertFalse(App().getPlaysoundwhenshake());
		ActivityController<AppSettingActivity> reopened = OpenSettings(again);
		// The reopened settings screen must also show the stored choice.
		assertTrue(((android.widget.RadioButton) ((RadioGroup) reopened.get().findViewById(R.id.appsetting_bookshelffirst)).getChildAt(0)).isChecked());
	}

	/** "check version" finds the server's newer version and queues its download. */
	@Test
	public void CheckVersionQueuesUpdate() {
		AppSettingActivity settings = OpenSettings(Screens.Main()).get();
		Screens.Tap(settings, R.id.appsetting_checkversion);
		AppLaunch.Idle(2000);
		assertTrue(ShadowToast.showedToast("发现新版本，正在下载"));
		List<DownInfo> downs = DownInfo.getdownloadlist(App());
		// The newest queued download, last in the list, must point at the update package.
		assertTrue(downs.size() > 0 && downs.get(downs.size() - 1).getFileurl().endsWith("/files/app/update.apk"));
	}

	/** "clear downloaded books" marks every shelf book as not downloaded. */
	@Test
	public void ClearDownloadedBooks() {
		MainActivity main = Screens.Main();
		// Polls up to 100 times at 100ms, about 10s, for the shelf to get its books.
		for (int i = 0; i < 100 && BookInfo.GetBookInfoList(App(), 0).isEmpty(); i++)
			AppLaunch.Idle(100);
		List<BookInfo> shelf = BookInfo.GetBookInfoList(App(), 0);
		assertFalse("shelf got no books", shelf.isEmpty());
		String bookid = shelf.get(0).getBookID();
		// One book is marked downloaded first, so the clear has something to undo.
		BookInfo.SetBookDownSuccess(App(), bookid);
		AppSettingActivity settings = OpenSettings(main).get();
		Screens.Tap(settings, R.id.appsetting_clearbookcache);
		AppLaunch.Idle(1500);
		assertEquals("清除本地下载书籍数据成功。", ShadowToast.getTextOfLatestToast());
		// Download status 0 after the clear, and the shelf is flagged for a refresh.
		assertEquals(0, (int) BookInfo.GetBookInfoByBookID(App(), bookid).getDownstatus());
		assertTrue(App().getBookshelfneedrefresh());
	}

	/** The user tab's about row shows this install's user code and version. */
	@Test
	public void AboutShowsUserCodeAndVersion() {
		Activity tab = Screens.UserTab(Screens.Main());
		AppLaunch.Tap(tab, "关于我们");
		AboutUsActivity about = Screens.Next(tab, AboutUsActivity.class);
		AppLaunch.Idle(300);
		// An exact match, including the label's four leading spaces.
		assertEquals("    当前版本:1.0", ((TextView) about.findViewById(R.id.aboutus_version)).getText().toString());
		// The user code must contain the device id LeDuUtil.GetIMEI reports.
		assertTrue(((TextView) about.findViewById(R.id.aboutus_usercode)).getText().toString().contains(LeDuUtil.GetIMEI(App())));
	}

	/** Feedback without text is refused with the form's message; with text it is sent. */
	@Test
	public void FeedbackNeedsText() {
		FeedBackActivity feedback = OpenFeedback();
		int before = Count("UserFeedBack");
		Screens.Tap(feedback, R.id.submit);
		// The contact check runs before the text check.
		assertEquals("手机或QQ必须至少填写一个，方便我们联系您", ShadowToast.getTextOfLatestToast());
		Screens.Type(feedback, R.id.feedback_qq, "12345678");
		Screens.Tap(feedback, R.id.submit);
		assertEquals("需要填写有效的反馈信息", ShadowToast.getTextOfLatestToast());
		// Idle so any request wrongly sent would be counted before the comparison.
		AppLaunch.Idle(500);
		assertEquals(before, Count("UserFeedBack"));
		Screens.Type(feedback, R.id.feedback_text, "翻页太慢");
		Screens.Tap(feedback, R.id.submit);
		AppLaunch.Idle(2000);
		assertEquals(before + 1, Count("UserFeedBack"));
		assertTrue(AlertDialogPopUp.instance.isShowing());
		AlertDialogPopUp.instance.getContentView().findViewById(R.id.alertdialog_btn_submit).performClick();
		assertTrue(feedback.isFinishing());
	}

	/** Feedback closed before the server's reply shows no notice on the closed screen. */
	@Test
	public void FeedbackClosedBeforeReplyShowsNoNotice() {
		FeedBackActivity feedback = OpenFeedback();
		// Any dialog left from before is hidden, so the final check sees only what this submit
		// did.
		AlertDialogPopUp.HidePopup();
		int before = Count("UserFeedBack");
		Screens.Type(feedback, R.id.feedback_qq, "12345678");
		Screens.Type(feedback, R.id.feedback_text, "翻页太慢");
		Screens.Tap(feedback, R.id.submit);
		// Tapping the header right after submitting closes the screen while the reply is still
		// pending.
		Screens.Tap(feedback, R.id.header);
		AppLaunch.Idle(2000);
		// The request still went out; only the notice is absent.
		assertEquals(before + 1, Count("UserFeedBack"));
		assertTrue(AlertDialogPopUp.instance == null || !AlertDialogPopUp.instance.isShowing());
	}

	/** Back three times on the bookstore or the bookshelf opens the exit screen, whose exit button goes home. */
	@Test
	public void TripleBackOpensExit() {
		MainActivity main = Screens.Main();
		main.findViewById(R.id.Tab_BookShelf).performClick();
		// Tabs are hosted activities, and the local activity manager hands back the bookshelf
		// tab's one.
		Activity shelf = main.getLocalActivityManager().getActivity(MainActivity.TAB_BookShelf);
		TripleBack(shelf);
		Screens.Next(shelf, ExitActivity.class);
		Activity store = main.getLocalActivityManager().getActivity(MainActivity.TAB_BookStore);
		TripleBack(store);
		ExitActivity exit = Screens.Next(store, ExitActivity.class);
		int before = Count("ReportActivityLog");
		Screens.Tap(exit, R.id.alertdialog_btn_submit);
		// Waits up to 3s for the exit screen's next started intent, which must carry the home
		// category.
		Intent home = AppLaunch.WaitForStart(exit, 3000);
		assertNotNull(home);
		assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
		assertTrue(exit.isFinishing());
		// Idle so the exit's activity-log report reaches the server before counting.
		AppLaunch.Idle(1000);
		assertEquals(before + 1, Count("ReportActivityLog"));
	}
}
