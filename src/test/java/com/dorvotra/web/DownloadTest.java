/*
 * Robolectric tests that drive the app's download paths from start to finish. In each test, a web
 * page, a server op or the download helper hands a URL to the download code, and the request
 * reaches the shadow system DownloadManager. Web.CompleteDownload then finishes that request, and
 * the test checks the saved file, the download manager screen, the installer intent and the call
 * names that BookServer.Calls() records. Every test builds a fresh Web and calls DownServiceRuns
 * before anything starts a download. The private helpers find the game centre's grids by their
 * adapter class rather than by view id.
 */
package com.dorvotra.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import com.dorvotra.AppLaunch;
import com.dorvotra.activity.CommonPageActivity;
import com.dorvotra.adapter.gamecenter.GameCenterListStyle1Adapter;
import com.dorvotra.adapter.gamecenter.GameCenterRecentPlayListAdapter;
import com.dorvotra.entity.DownInfo;
import com.dorvotra.entity.gamecenter.GameCenterItem;
import com.dorvotra.popup.PushCPPopUp;
import com.dorvotra.receiver.ApkInstallReceiver;
import com.dorvotra.activity.DiscoverWebActivity;
import com.dorvotra.activity.DownManageActivity;
import com.dorvotra.utility.LeDuUtil;
import com.melroro.R;

import bookserver.BookServer;

/** Downloads and the download manager, the CP install report. */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
	/**
	 * Both URLs point at BookServer. Tests assert on the last path segments, kaiti.zip and
	 * sample.apk, as the saved file names.
	 */
	private static final String ZIP = "http://" + BookServer.HOST + ":" + BookServer.PORT + "/files/font/kaiti.zip";
	private static final String APK = "http://" + BookServer.HOST + ":" + BookServer.PORT + "/files/app/sample.apk";

	/**
	 * This runs before every test, so each test starts from BookServer's reset state. The
	 * exact-count assertions on Calls() below depend on that.
	 */
	@Before
	public void Reset() {
		BookServer.Reset();
	}

	/** A file a web page offers downloads into the down folder and shows in the download manager, which deletes it. */
	@Test
	public void WebDownloadLandsInDownFolderAndManager() throws Exception {
		Web web = new Web();
		// Every test here makes this call before it triggers any download.
		web.DownServiceRuns();
		DiscoverWebActivity page = Web.Open(web.Op("openweb", "http://h5.api.bookhost.example/jingcai/go.aspx?op=soft"));
		// Calls the page's download listener directly, as the WebView would when a page offers a
		// file. It passes an empty user agent, an empty content disposition, the zip MIME type and
		// a content length of 0.
		shadowOf(Web.Page(page)).getDownloadListener().onDownloadStart(ZIP, "", "", "application/zip", 0);
		// The argument is the request's number in the shadow DownloadManager. It is 1 for a test's
		// first download and 2 for a second queued one, as in
		// PushedAppGoesToInstallerAndInstallIsReported.
		File file = web.CompleteDownload(1);
		// The expected path is the app folder plus "down/" plus the URL's last segment.
		assertEquals(new File(LeDuUtil.GetAppFold(web.app) + "down/kaiti.zip").getAbsolutePath(), file.getAbsolutePath());
		assertTrue(file.length() > 0);

		// Finishing the download can start other screens first. The started-intent queue is
		// drained until the DownManageActivity intent comes out.
		Intent manage = web.NextStarted();
		while (manage != null && !manage.getComponent().getClassName().equals(DownManageActivity.class.getName()))
			manage = web.NextStarted();
		DownManageActivity manager = Web.Open(manage);
		// Gives the manager time to load its list before the row count is read.
		AppLaunch.Idle(500);
		ListView list = (ListView) manager.findViewById(R.id.list);
		assertEquals(1, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertTrue(AppLaunch.VisibleText(row).contains("kaiti.zip"));
		assertTrue(AppLaunch.VisibleText(row).contains("下载成功"));

		// The long click comes before the action button's click. After both, the entry, the file
		// and the list row are all expected to be gone.
		list.getOnItemLongClickListener().onItemLongClick(list, row, 0, 0);
		row.findViewById(R.id.downmanage_fileactionbtn).performClick();
		AppLaunch.Idle(300);
		assertEquals(0, list.getAdapter().getCount());
		assertFalse(file.exists());
		// With no downloads left, the manager shows its empty-state view.
		assertEquals(View.VISIBLE, manager.findViewById(R.id.downmanage_nodown).getVisibility());
	}

	/** The download manager shows a download the system has paused as paused, once it next polls. */
	@Test
	public void ManagerShowsPausedDownload() {
		Web web = new Web();
		web.DownServiceRuns();
		DownInfo info = new DownInfo();
		info.setFileurl(ZIP);
		// With true, the next line expects the helper's call to start DownManageActivity.
		web.helper.Download(info, true);
		DownManageActivity manager = Web.Open(Web.Next(web.host, DownManageActivity.class));
		ShadowDownloadManager system = shadowOf((DownloadManager) web.app.getSystemService(Context.DOWNLOAD_SERVICE));
		// The request reaches the shadow DownloadManager asynchronously. This polls for up to 10
		// seconds of wall time before touching request 1.
		long end = System.currentTimeMillis() + 10000;
		while (system.getRequestCount() == 0 && System.currentTimeMillis() < end)
			AppLaunch.Idle(100);
		// Request 1 is the first one enqueued in this test.
		shadowOf(system.getRequest(1)).setStatus(DownloadManager.STATUS_PAUSED);
		// The two-second idle gives the manager time to read the paused status, before the
		// broadcast below asks it to refresh its rows.
		AppLaunch.Idle(2000);
		manager.sendBroadcast(new Intent("android.intent.action.down_downstatusupdate"));
		AppLaunch.Idle(300);
		ListView list = (ListView) manager.findViewById(R.id.list);
		assertTrue(AppLaunch.VisibleText(list.getAdapter().getView(0, null, list)).contains("已暂停"));
	}

	/** A pushed CP app, queued after another download, downloads, goes to the installer once, and its install is reported. */
	@Test
	public void PushedAppGoesToInstallerAndInstallIsReported() throws Exception {
		Web web = new Web();
		web.DownServiceRuns();
		DownInfo first = new DownInfo();
		first.setFileurl(ZIP);
		web.helper.Download(first, true);
		// The first download is finished and every screen it started is drained. That way the
		// NextStarted call after the second download returns the installer intent itself.
		web.CompleteDownload(1);
		while (web.NextStarted() != null)
			;
		// The name parameter is sent already percent-encoded and the APK URL is encoded with
		// Uri.encode. pushid is 2 and downtype is 1.
		web.Op("topushapp", "name=%E7%A4%BA%E4%BE%8B&url=" + Uri.encode(APK) + "&pushid=2&downtype=1");
		File apk = web.CompleteDownload(2);
		Intent install = web.NextStarted();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(apk.getAbsolutePath(), install.getData().getPath());
		// A second started activity would mean the installer was launched twice.
		assertNull("installer opened twice", web.NextStarted());
		AppLaunch.Idle(500);
		// The count must be exactly one, so a repeated report fails the test as well as a missing
		// one.
		assertEquals(1, Collections.frequency(BookServer.Calls(), "ReportPushCPDown"));

		Intent added = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.sampleapp"));
		// the system hands PACKAGE_ADDED to the manifest's receiver (Robolectric's registration of
		// manifest receivers keeps no data scheme, so it is delivered here as the system would)
		new ApkInstallReceiver().onReceive(web.app, added);
		AppLaunch.Idle(1000);
		assertTrue(BookServer.Calls().contains("ReportPushCPInstall"));
	}

	/** The CP popup shows the stand-in's app, reports the display, and its click reports and downloads the app. */
	@Test
	public void CPPopupShowsItemAndDownloadsIt() throws Exception {
		Web web = new Web();
		web.DownServiceRuns();
		// The op is given an empty parameter. The popup then loads its item from BookServer, which
		// the GetUserPushCPItemInfo call checked at the end shows.
		web.Op("pushcp", "");
		long end = System.currentTimeMillis() + 10000;
		// Waits up to 10 seconds for the popup to exist and be showing.
		while ((PushCPPopUp.instance == null || !PushCPPopUp.instance.isShowing()) && System.currentTimeMillis() < end)
			AppLaunch.Idle(100);
		String shown = AppLaunch.VisibleText(PushCPPopUp.instance.getContentView());
		assertTrue(shown, shown.contains("精品应用推荐") && shown.contains("示例应用") && shown.contains("立即下载"));
		// A click on the download panel should both report the click and start the APK download.
		PushCPPopUp.instance.getContentView().findViewById(R.id.pushcp_downpanel).performClick();
		assertEquals("sample.apk", web.CompleteDownload(1).getName());
		assertTrue(BookServer.Calls().containsAll(Arrays.asList("GetUserPushCPItemInfo", "ReportPushCPDisplay", "ReportPushCPClick")));
	}

	/** The game centre (a page it reports opening) installs a game through the download, lists it as recently played, and opens it once installed. */
	@Test
	public void GameCentreInstallsThenOpens() throws Exception {
		Web web = new Web();
		web.DownServiceRuns();
		// Opening the game centre is expected to report ReportActivityLog, which is checked after
		// the download.
		CommonPageActivity centre = Web.Open(web.Op("togamecenter", ""));
		View button = WaitForGame(centre);
		button.performClick();
		assertEquals("sample.apk", web.CompleteDownload(1).getName());
		assertTrue(BookServer.Calls().contains("ReportActivityLog"));

		// Registers the package with the shadow PackageManager and adds a launcher ResolveInfo for
		// its MAIN/LAUNCHER intent. Together they let the game centre see the game as installed
		// and resolve an activity to start.
		PackageInfo installed = new PackageInfo();
		installed.packageName = "com.example.sampleapp";
		installed.applicationInfo = new ApplicationInfo();
		installed.applicationInfo.packageName = "com.example.sampleapp";
		shadowOf(web.app.getPackageManager()).installPackage(installed);
		ResolveInfo launcher = new ResolveInfo();
		launcher.activityInfo = new ActivityInfo();
		launcher.activityInfo.packageName = "com.example.sampleapp";
		launcher.activityInfo.name = "com.example.sampleapp.MainActivity";
		launcher.activityInfo.applicationInfo = installed.applicationInfo;
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.example.sampleapp");
		shadowOf(web.app.getPackageManager()).addResolveInfoForIntent(main, launcher);
		// Drains the earlier starts so that the NextStarted call at the end returns the game's
		// launch intent.
		while (web.NextStarted() != null)
			;
		// The centre is opened again so that its list is built with the package now installed. The
		// button's text is then "打开" rather than the download text.
		centre = Web.Open(web.Op("togamecenter", ""));
		button = WaitForGame(centre);
		assertEquals("打开", ((Button) button).getText().toString());
		GridView recent = Grid(centre.getWindow().getDecorView(), GameCenterRecentPlayListAdapter.class);
		assertTrue(AppLaunch.VisibleText(recent.getAdapter().getView(0, null, recent)).contains("示例应用"));
		button.performClick();
		AppLaunch.Idle(300);
		assertEquals("com.example.sampleapp.MainActivity", web.NextStarted().getComponent().getClassName());
	}

	/** A download whose address the system's download manager refuses is marked failed and the reader is told. */
	@Test
	public void RefusedDownloadIsMarkedFailed() {
		// The test expects the refused request to show the "下载失败" toast and to store status
		// 10000403 for the DownInfo.
		Web web = new Web();
		web.DownServiceRuns();
		DownInfo info = new DownInfo();
		// DownloadManager.Request compares the scheme to lowercase "http" and "https", so an
		// upper-case scheme makes it throw. The rest of the URL stays valid.
		info.setFileurl(ZIP.replace("http:", "HTTP:"));
		web.helper.Download(info, false);
		long end = System.currentTimeMillis() + 10000;
		// Polls the latest toast for up to 10 seconds, because the failure is reported
		// asynchronously.
		while (!"下载失败".equals(ShadowToast.getTextOfLatestToast()) && System.currentTimeMillis() < end)
			AppLaunch.Idle(100);
		assertEquals("下载失败", ShadowToast.getTextOfLatestToast());
		// The status is read back from stored data by the DownInfo's GUID, not from the in-memory
		// object.
		assertEquals(10000403, (int) DownInfo.getDownInfoByGUID(web.app, info.getGuid()).getStatus());
	}

	/** A recently played game that has since been removed is left out of the recent games; the installed one shows. */
	@Test
	public void GameCentreLeavesOutRemovedRecentGame() throws Exception {
		Web web = new Web();
		web.DownServiceRuns();
		// Stores a recent-game record for a package that is never installed in the shadow
		// PackageManager.
		GameCenterItem removed = new GameCenterItem();
		removed.setPackageName("com.example.removedgame");
		removed.setGameName("已卸载游戏");
		removed.UpdateElement(web.app);
		CommonPageActivity centre = Web.Open(web.Op("togamecenter", ""));
		WaitForGame(centre).performClick();
		web.CompleteDownload(1);
		// Only the sample app's package is installed, so of the two recent games only that one
		// should survive the check.
		PackageInfo installed = new PackageInfo();
		installed.packageName = "com.example.sampleapp";
		installed.applicationInfo = new ApplicationInfo();
		installed.applicationInfo.packageName = "com.example.sampleapp";
		shadowOf(web.app.getPackageManager()).installPackage(installed);
		while (web.NextStarted() != null)
			;
		centre = Web.Open(web.Op("togamecenter", ""));
		WaitForGame(centre);
		GridView recent = Grid(centre.getWindow().getDecorView(), GameCenterRecentPlayListAdapter.class);
		// Exactly one entry shows: the removed game's record is filtered out, not merely ordered
		// after the installed one.
		assertEquals(1, recent.getAdapter().getCount());
		assertTrue(AppLaunch.VisibleText(recent.getAdapter().getView(0, null, recent)).contains("示例应用"));
	}

	/** Waits for the game centre's game list (the list module, not the recent games) and returns its first game's button. */
	private static View WaitForGame(CommonPageActivity centre) {
		// Waits up to 10 seconds for a grid whose adapter is GameCenterListStyle1Adapter. The
		// recent-games grid uses a different adapter class, so it is never picked here.
		long end = System.currentTimeMillis() + 10000;
		GridView grid = null;
		while (grid == null && System.currentTimeMillis() < end) {
			AppLaunch.Idle(200);
			grid = Grid(centre.getWindow().getDecorView(), GameCenterListStyle1Adapter.class);
		}
		// Builds row 0 fresh from the adapter rather than reading an attached child. The name
		// check and the button come from that built view.
		View row = grid.getAdapter().getView(0, null, grid);
		assertTrue(AppLaunch.VisibleText(row).contains("示例应用"));
		return row.findViewById(R.id.listitem_btn);
	}

	/**
	 * A depth-first search of the view tree. It returns the first GridView whose adapter is an
	 * instance of the given class, checking a node before its children, or null when none matches.
	 */
	private static GridView Grid(View view, Class<?> adapter) {
		if (view instanceof GridView && adapter.isInstance(((GridView) view).getAdapter()))
			return (GridView) view;
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				GridView found = Grid(((ViewGroup) view).getChildAt(i), adapter);
				if (found != null)
					return found;
			}
		return null;
	}
}
