package com.dorvotra.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.dorvotra.AppLaunch;
import com.dorvotra.activity.DiscoverWebActivity;
import com.dorvotra.activity.DownManageActivity;
import com.dorvotra.utility.LeDuUtil;
import com.melroro.R;

import bookserver.BookServer;

/** J44 downloads and the download manager, J45 CP install report. */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
	private static final String ZIP = "http://127.0.0.1:18080/files/font/kaiti.zip";
	private static final String APK = "http://127.0.0.1:18080/files/app/sample.apk";

	@BeforeClass
	public static void Server() {
		BookServer.start();
	}

	@Before
	public void Reset() {
		BookServer.Reset();
	}

	/** J44: a file a web page offers downloads into the down folder and shows in the download manager, which deletes it. */
	@Test
	public void WebDownloadLandsInDownFolderAndManager() throws Exception {
		Web web = new Web();
		web.DownServiceRuns();
		DiscoverWebActivity page = Web.Open(web.Op("openweb", "http://h5.api.bookhost.example/jingcai/go.aspx?op=soft"));
		shadowOf(Web.Page(page)).getDownloadListener().onDownloadStart(ZIP, "", "", "application/zip", 0);
		File file = web.CompleteDownload();
		assertEquals(new File(LeDuUtil.GetAppFold(web.app) + "down/kaiti.zip").getAbsolutePath(), file.getAbsolutePath());
		assertTrue(file.length() > 0);

		Intent manage = web.NextStarted();
		while (manage != null && !manage.getComponent().getClassName().equals(DownManageActivity.class.getName()))
			manage = web.NextStarted();
		DownManageActivity manager = Web.Open(manage);
		AppLaunch.Idle(500);
		ListView list = (ListView) manager.findViewById(R.id.list);
		assertEquals(1, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertTrue(AppLaunch.VisibleText(row).contains("kaiti.zip"));
		assertTrue(AppLaunch.VisibleText(row).contains("下载成功"));

		list.getOnItemLongClickListener().onItemLongClick(list, row, 0, 0);
		row.findViewById(R.id.downmanage_fileactionbtn).performClick();
		AppLaunch.Idle(300);
		assertEquals(0, list.getAdapter().getCount());
		assertFalse(file.exists());
		assertEquals(View.VISIBLE, manager.findViewById(R.id.downmanage_nodown).getVisibility());
	}

	/** J44/J45: a pushed CP app downloads, goes to the installer, and its install is reported. */
	@Test
	public void PushedAppGoesToInstallerAndInstallIsReported() throws Exception {
		Web web = new Web();
		web.DownServiceRuns();
		web.Op("topushapp", "name=%E7%A4%BA%E4%BE%8B&url=" + Uri.encode(APK) + "&pushid=2&downtype=1");
		File apk = web.CompleteDownload();
		Intent install = web.NextStarted();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(apk.getAbsolutePath(), install.getData().getPath());
		AppLaunch.Idle(500);
		assertTrue(BookServer.Calls().contains("ReportPushCPDown"));

		Intent added = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.sampleapp"));
		web.app.sendBroadcast(added);
		AppLaunch.Idle(1000);
		assertTrue(BookServer.Calls().contains("ReportPushCPInstall"));
	}
}
