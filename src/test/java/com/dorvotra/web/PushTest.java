/*
 * Robolectric tests for push messages, notifications, the topopup op, the splash promotion,
 * start-up reports and the boot broadcast. Pushes are sent as broadcasts to web.app. Posted reads
 * the result from the shadow NotificationManager, and OpenAppAt replays a tap by starting the app
 * with the notification's saved intent, through splash and main screen. Whether the app counts as
 * in the background or the foreground is set up by finishing the host or by faking the running
 * task list. Server effects are checked through the call names in BookServer.Calls().
 */
package com.dorvotra.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import com.dorvotra.AppLaunch;
import com.dorvotra.activity.BookPageActivity;
import com.dorvotra.activity.DiscoverWebActivity;
import com.dorvotra.activity.SplashActivity;
import com.dorvotra.db.LocalData;
import com.dorvotra.entity.SplashInfo;
import com.dorvotra.popup.AlertDialogPopUp;
import com.dorvotra.service.BookUpdateCheckService;
import com.dorvotra.utility.LeDuUtil;
import com.dorvotra.webservice.UserDataService;
import com.dorvotra.xuanhuan.MainActivity;
import com.melroro.R;

import bookserver.BookServer;

/** Push messages and notifications, op topopup, the splash promotion, start-up reports, the boot receiver. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

	/**
	 * Runs before each test so each one starts from BookServer's reset state. The call-count
	 * assertions depend on it.
	 */
	@Before
	public void Reset() {
		BookServer.Reset();
	}

	/** A notification's JSON as the server sends it in a push message's oppara. */
	private static String Notice(String no, String op, String para) {
		// The title and message are fixed here. Posted checks for this title, and the dialog test
		// checks for this message.
		return "{\"NO\":\"" + no + "\",\"Title\":\"新书上架\",\"Message\":\"《万古神帝诀》已更新\",\"Recom\":{\"RecomText\":\"去看看\",\"RecomOp\":\""
				+ op + "\",\"OpPara\":\"" + para + "\"}}";
	}

	/**
	 * Backslashes are escaped before quotes. Otherwise the backslashes added for the quotes would
	 * be doubled, and {"NO":"n1"} would not come out as {\"NO\":\"n1\"}, ready to sit inside a
	 * JSON string.
	 */
	private static String Json(String s) {
		return s.replace("\\", "\\\\").replace("\"", "\\\"");
	}

	/** The one notification on the bar, checked to show the title. */
	private static Notification Posted(Web web) {
		// The half-second idle lets the notification be posted. The test then expects exactly one
		// notification, so a duplicate post fails.
		AppLaunch.Idle(500);
		List<Notification> all = shadowOf((NotificationManager) web.app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
		assertEquals(1, all.size());
		assertEquals("新书上架", all.get(0).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		return all.get(0);
	}

	/** The app in the background, its last resumed screen still its top context: a push arrives while the user is elsewhere. */
	private static Web Background() {
		Web web = new Web();
		// Finishing the host leaves no screen on top, so the push is handled as arriving in the
		// background.
		web.host.finish();
		return web;
	}

	/** Starts the app the way the intent does (splash to main screen) and returns the screen its pending op opens. */
	private static Intent OpenAppAt(Intent intent) {
		// Waits up to 15 seconds for splash to start the main screen.
		SplashActivity splash = AppLaunch.<SplashActivity>Start(intent).get();
		Intent main = AppLaunch.WaitForStart(splash, 15000);
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		// The pending op is expected only after the main window gains focus. The test then waits
		// up to 5 seconds for the screen it starts.
		ActivityController<MainActivity> c = AppLaunch.Start(main);
		c.windowFocusChanged(true);
		return AppLaunch.WaitForStart(c.get(), 5000);
	}

	/** A Getui message with a notice posts a notification; tapping it opens the app at the notice's op. */
	@Test
	public void GetuiNoticeNotifiesAndOpensAtItsOp() {
		Web web = Background();
		// The broadcast action is built from the app's package name. The payload is UTF-8 bytes of
		// JSON whose oppara is the escaped notice.
		Intent push = new Intent("com.igexin.sdk.action." + web.app.getPackageName());
		push.putExtra("action", 10001);
		String page = "http://h5.api.bookhost.example/jingcai/go.aspx?op=newbook";
		push.putExtra("payload", ("{\"op\":\"notify\",\"oppara\":\"" + Json(Notice("n1", "openweb", page)) + "\"}").getBytes(StandardCharsets.UTF_8));
		web.app.sendBroadcast(push);
		Notification n = Posted(web);
		// Nothing may open, and no click may be reported, until the notification's intent is
		// replayed.
		assertNull("opened before any tap", AppLaunch.WaitForStart(web.host, 500));
		assertFalse(BookServer.Calls().contains("ReportNotificationClick"));
		Intent opened = OpenAppAt(shadowOf(n.contentIntent).getSavedIntent());
		assertEquals(DiscoverWebActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals(page, Web.Loaded(Web.Open(opened)));
		assertTrue(BookServer.Calls().containsAll(Arrays.asList("ReportNotificationDisplay", "ReportNotificationClick")));
	}

	/** An XG message naming a server notification fetches it, posts it, and its tap opens the book it names. */
	@Test
	public void XGNotificationIsFetchedNotifiedAndOpened() {
		Web web = Background();
		Intent push = new Intent("com.tencent.android.tpush.action.PUSH_MESSAGE");
		// The content's oppara is itself escaped JSON carrying only a type and a number. The
		// notice text has to be fetched from the server, which the loop below waits for.
		push.putExtra("content", "{\"op\":\"notification\",\"oppara\":\"{\\\"NotifyType\\\":\\\"book\\\",\\\"NotifyNO\\\":\\\"n2\\\"}\"}");
		web.app.sendBroadcast(push);
		long end = System.currentTimeMillis() + 10000;
		// Waits up to 10 seconds for the GetAppNotification fetch before checking the bar.
		while (!BookServer.Calls().contains("GetAppNotification") && System.currentTimeMillis() < end)
			AppLaunch.Idle(100);
		Notification n = Posted(web);
		Intent opened = OpenAppAt(shadowOf(n.contentIntent).getSavedIntent());
		assertEquals(BookPageActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals("booktype=2&bookid=1004", opened.getStringExtra("oppara"));
	}

	/** With the app on screen a notice shows as a dialog whose button runs its op; the same notice never shows twice. */
	@Test
	public void ForegroundNoticeShowsDialogOnce() {
		Web web = new Web();
		// Fakes a running task whose top activity is MainActivity, so the notice is handled as
		// arriving in the foreground.
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName(web.app, MainActivity.class);
		shadowOf((ActivityManager) web.app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
		String notice = Notice("n3", "toshubiquan", "");
		web.Op("notify", notice);
		assertTrue(AppLaunch.VisibleText(AlertDialogPopUp.instance.getContentView()).contains("《万古神帝诀》已更新"));
		AlertDialogPopUp.instance.getContentView().findViewById(R.id.alertdialog_btn_submit).performClick();
		// Web.Next waits for QuanActivity, the screen the notice's toshubiquan op is expected to
		// open.
		Web.Next(web.host, com.dorvotra.activity.QuanActivity.class);
		// The dialog is hidden first, so a dialog still showing after the second notify can only
		// come from a new one.
		AlertDialogPopUp.HidePopup();
		web.Op("notify", notice);
		assertTrue(AlertDialogPopUp.instance == null || !AlertDialogPopUp.instance.isShowing());
	}

	/** Op topopup shows its message with the nested op's button, which runs that op. */
	@Test
	public void TopopupConfirmsThenRunsNestedOp() {
		Web web = new Web();
		String recom = "{\"RecomText\":\"去领取\",\"RecomOp\":\"toshubiquan\",\"OpPara\":\"\"}";
		// Each parameter is Uri-encoded. recom is a JSON object naming the nested op and its
		// button text.
		web.Op("topopup", "title=" + Uri.encode("书券到账") + "&info=" + Uri.encode("您有一张书券待领取") + "&recom=" + Uri.encode(recom));
		String shown = AppLaunch.VisibleText(AlertDialogPopUp.instance.getContentView());
		assertTrue(shown, shown.contains("您有一张书券待领取") && shown.contains("去领取"));
		AlertDialogPopUp.instance.getContentView().findViewById(R.id.alertdialog_btn_submit).performClick();
		Web.Next(web.host, com.dorvotra.activity.QuanActivity.class);
	}

	/** A stored splash promotion shows its picture, and a tap on it opens its book once the main screen is up. */
	@Test
	public void SplashPromotionOpensItsBook() throws Exception {
		Web web = new Web();
		// Fetches the splash info from the server, stores it, and copies its picture into the
		// splash folder under the name getURLFileName2 gives. This puts the promotion on disk
		// before splash starts.
		SplashInfo info = UserDataService.GetSplashInfo(web.app);
		LocalData.getInstance(web.app).SetSplashInfo(info);
		File pic = new File(LeDuUtil.GetAppFold(web.app) + "splash/" + LeDuUtil.getURLFileName2(info.getSplashImg()));
		pic.getParentFile().mkdirs();
		try (InputStream in = new URL(info.getSplashImg()).openStream()) {
			Files.copy(in, pic.toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
		SplashActivity splash = AppLaunch.Splash().get();
		AppLaunch.Idle(300);
		// The promotion is tapped before splash hands over. The book opens only once
		// MainActivity's window gains focus.
		splash.findViewById(R.id.splash).performClick();
		Intent main = AppLaunch.WaitForStart(splash, 15000);
		ActivityController<MainActivity> c = AppLaunch.Start(main);
		c.windowFocusChanged(true);
		Intent opened = Web.Next(c.get(), BookPageActivity.class);
		assertEquals("booktype=2&bookid=1004", opened.getStringExtra("oppara"));
	}

	/** The main screen binds both push channels and uploads the device info once. */
	@Test
	public void MainBindsPushAndUploadsPhoneInfoOnce() {
		// The Web instance is needed only for its setup; the screens are started directly below.
		new Web();
		SplashActivity splash = AppLaunch.Splash().get();
		ActivityController<MainActivity> c = AppLaunch.Start(AppLaunch.WaitForStart(splash, 15000));
		c.windowFocusChanged(true);
		long end = System.currentTimeMillis() + 10000;
		while (!BookServer.Calls().contains("UserUploadPhoneInfo") && System.currentTimeMillis() < end)
			AppLaunch.Idle(100);
		// After the first upload appears, one more second lets any duplicate upload or late bind
		// arrive before counting.
		AppLaunch.Idle(1000);
		// At least two binds are expected, one for each push channel.
		assertTrue(Collections.frequency(BookServer.Calls(), "UserPushAccountBind") >= 2);
		assertEquals(1, Collections.frequency(BookServer.Calls(), "UserUploadPhoneInfo"));

		// A second main screen in the same run must not upload again.
		ActivityController<MainActivity> again = AppLaunch.Start(new Intent(splash, MainActivity.class));
		again.windowFocusChanged(true);
		AppLaunch.Idle(1000);
		assertEquals(1, Collections.frequency(BookServer.Calls(), "UserUploadPhoneInfo"));
	}

	/** The boot broadcast starts the book update check. */
	@Test
	public void BootStartsUpdateCheck() {
		Web web = new Web();
		web.app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		AppLaunch.Idle(300);
		// The boot receiver is expected to start BookUpdateCheckService as the next started
		// service.
		Intent started = shadowOf(web.app).getNextStartedService();
		assertNotNull(started);
		assertEquals(BookUpdateCheckService.class.getName(), started.getComponent().getClassName());
	}
}
