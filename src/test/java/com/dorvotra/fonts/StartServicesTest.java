/*
 * Robolectric tests for the work the splash screen sets off. LaunchAndRun opens SplashActivity and
 * then has Fonts run the named started service; WaitFor then polls a condition every 100 ms for up
 * to 15 s. The FontDownloadService tests check the online settings, the default font and the
 * pictures fetched from BookServer. The BackGroundDataService tests check that a stored account
 * logs in again and that pay info and store pages are prefetched. All results are read back from
 * the application object, LocalData, and files under LeDuUtil.GetAppFold.
 */
package com.dorvotra.fonts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.concurrent.Callable;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.dorvotra.AppLaunch;
import com.dorvotra.activity.SplashActivity;
import com.dorvotra.base.CustumApplication;
import com.dorvotra.cache.IndexDataCache;
import com.dorvotra.db.LocalData;
import com.dorvotra.entity.UserInfo;
import com.dorvotra.service.BackGroundDataService;
import com.dorvotra.service.FontDownloadService;
import com.dorvotra.utility.LeDuUtil;
import com.dorvotra.webservice.UserDataService;
import com.melroro.R;

import bookserver.BookServer;

/** What the services that the splash starts fetch, and the splash's use of the fetched picture. */
@RunWith(RobolectricTestRunner.class)
public class StartServicesTest {

	private static CustumApplication App() {
		return (CustumApplication) RuntimeEnvironment.getApplication();
	}

	/**
	 * The path is appended to the app folder string directly, with no separator added.
	 */
	private static File AppFile(String path) {
		return new File(LeDuUtil.GetAppFold(App()) + path);
	}

	/**
	 * The condition is called once more after the loop, so a timeout becomes an assertion failure
	 * carrying the what message.
	 */
	private static void WaitFor(String what, Callable<Boolean> done) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		while (!done.call() && System.currentTimeMillis() < end)
			AppLaunch.Idle(100);
		assertTrue(what, done.call());
	}

	/** The launcher starts the splash, which starts the services; the system then runs the one asked for. */
	private static void LaunchAndRun(Class<? extends android.app.Service> service) {
		AppLaunch.Splash();
		// Robolectric does not run started services on its own, so the named service is run here
		// once the splash has asked for it.
		Fonts.RunStartedService(service);
	}

	/** The online settings switch the discover tab on and set the app's texts and flags. */
	@Test
	public void OnlineSettingsApplied() throws Exception {
		LaunchAndRun(FontDownloadService.class);
		// The test waits for discovertype to become commonpage before the other settings below are
		// read.
		WaitFor("settings never applied", () -> "commonpage".equals(LocalData.getInstance(App()).GetStringData("discovertype", "")));
		assertTrue(LocalData.getInstance(App()).GetShowDiscover());
		assertEquals(5, (int) App().getPushCPChapter());
		assertEquals("开通畅读，全站VIP章节畅快读", App().getChangdutext());
		assertEquals("书城,书架,发现,我的", LocalData.getInstance(App()).GetStringData("tabstr", ""));
	}

	/** With no reading font yet, the default font is fetched from the app's font address and unpacked. */
	@Test
	public void DefaultFontFetched() throws Exception {
		// The font has to be absent at the start, or the wait below could pass without any
		// download.
		assertFalse(AppFile("font/ycqh.ttf").exists());
		LaunchAndRun(FontDownloadService.class);
		WaitFor("default font never unpacked", () -> AppFile("font/ycqh.ttf").length() > 0);
	}

	/** Pictures go into their folders; the next start shows the splash picture, whose tap is kept for the main screen. */
	@Test
	public void PicturesFetchedAndSplashShowsThem() throws Exception {
		LaunchAndRun(FontDownloadService.class);
		// All four outputs are awaited together, because the second splash below relies on both
		// the splash picture and its stored info.
		WaitFor("pictures never fetched", () -> AppFile("splash/splash.png").length() > 0 && AppFile("bizhi/bizhi1.png").length() > 0
				&& LocalData.getInstance(App()).GetSplashInfo() != null
				&& new IndexDataCache<Object>(App(), "push").CheckCacheExists("banner", "bannerdefault"));

		// A second splash is started so that it reads what the service stored during the first
		// run.
		SplashActivity splash = AppLaunch.Splash().get();
		AppLaunch.Idle(300);
		View picture = splash.findViewById(R.id.splash);
		// A non-null background shows that the fetched picture was applied to the view.
		assertNotNull(picture.getBackground());
		// The tap is expected to store the op and its parameter string on the application rather
		// than open a page.
		picture.performClick();
		assertEquals("bookpage", App().getOp());
		assertEquals("booktype=2&bookid=1004", App().getOppara());
	}

	/** A stored account is logged in again at start, and the app takes the server's current user info. */
	@Test
	public void StoredAccountLogsInAgain() throws Exception {
		// nanoTime makes the nickname unique for each run, so the registration does not clash with
		// an account made earlier.
		String name = "书友" + System.nanoTime();
		UserInfo stored = UserDataService.register(App(), "", "secret1", name).getRegUserInfo();
		LocalData.getInstance(App()).setUser(stored);
		// The balance is changed on the server only after the account is stored locally, so the
		// local copy still holds the old value; seeing 30 proves the data came from the server.
		BookServer.GiveMoney(stored.getUserID(), 30);

		LaunchAndRun(BackGroundDataService.class);
		WaitFor("auto-login never filled the user", () -> "30".equals(App().GetUserInfo(App()).getUserMoney()));
		assertEquals(name, App().GetUserInfo(App()).getNickName());
		// The refreshed user must also be written back to LocalData, not only held on the
		// application.
		assertEquals("30", LocalData.getInstance(App()).getUser().getUserMoney());
	}

	/** The default pay info and the store pages are fetched and kept. */
	@Test
	public void PayInfoAndStorePagesPrefetched() throws Exception {
		LaunchAndRun(BackGroundDataService.class);
		// Only bookshelftab2 and the two setting files are waited for; the other pages are
		// asserted afterwards without a wait of their own.
		WaitFor("store pages never prefetched", () -> App().getIndexdataprepare().containsKey("commonpage_listtype=bookshelftab2")
				&& AppFile("cache/setting/_defaultpayinfo.dat").exists() && AppFile("cache/search/_search.dat").exists());
		for (String page : new String[] { "rankindex", "classindex", "usercenter", "discover" }) {
			assertTrue(page, App().getIndexdataprepare().containsKey("commonpage_listtype=" + page));
			assertTrue(page, AppFile("cache/indexdata/commonpage/listtype=" + page + ".dat").exists());
		}
		assertTrue(AppFile("cache/indexdata/booktablist/listtype=endbook&tabtype=buy&pageindex=1.dat").exists());
	}
}
