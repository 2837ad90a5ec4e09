/*
 * Robolectric tests for FontManageActivity as the reader opens it. A BookReadSetting is placed on
 * the application first; the screen is then started, focused and polled until its ListView has the
 * expected rows. Each row's font_actionbtn shows that row's state through its label, and the end
 * of a download is detected by waiting for the toast the app raises. One test follows a font from
 * download to use to the reader's broadcast; the other stores a font whose URL BookServer cannot
 * serve and checks the failure path.
 */
package com.dorvotra.fonts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import android.content.Intent;
import android.widget.Button;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import com.dorvotra.AppLaunch;
import com.dorvotra.activity.FontManageActivity;
import com.dorvotra.base.CustumApplication;
import com.dorvotra.db.LocalData;
import com.dorvotra.entity.BookReadSetting;
import com.dorvotra.entity.FontItem;
import com.dorvotra.utility.LeDuUtil;
import com.melroro.R;

import bookserver.BookServer;

/** The reader's font screen lists the server's fonts, downloads one and sets it for the reader. */
@RunWith(RobolectricTestRunner.class)
public class FontManageTest {

	@Before
	public void FromTheReader() {
		// the reader has loaded its settings before its font button opens this screen
		App().setReadsetting(new BookReadSetting());
	}

	private static CustumApplication App() {
		return (CustumApplication) RuntimeEnvironment.getApplication();
	}

	/** The font screen as the reader's font button opens it, once its list shows. */
	private static ActivityController<FontManageActivity> Open(int rows) {
		ActivityController<FontManageActivity> c = AppLaunch.Start(new Intent(App(), FontManageActivity.class));
		// Focus is given by calling onWindowFocusChanged directly, before the list's rows are
		// awaited.
		c.get().onWindowFocusChanged(true);
		ListView list = (ListView) c.get().findViewById(R.id.list);
		long end = System.currentTimeMillis() + 10000;
		// Polls every 100 ms for up to 10 s while the adapter is missing or fewer than rows
		// children are laid out; the exact-count assert then catches both a timeout and an extra
		// row.
		while ((list.getAdapter() == null || list.getChildCount() < rows) && System.currentTimeMillis() < end)
			AppLaunch.Idle(100);
		assertEquals(rows, list.getChildCount());
		return c;
	}

	/**
	 * Rows are found by child position, which matches the list position only while every row is
	 * laid out, as it is with the two or three rows used here.
	 */
	private static Button Action(FontManageActivity screen, int row) {
		ListView list = (ListView) screen.findViewById(R.id.list);
		return (Button) list.getChildAt(row).findViewById(R.id.font_actionbtn);
	}

	/**
	 * Waits up to 15 s for the latest toast to equal text exactly; any earlier or different toast
	 * keeps the loop running.
	 */
	private static void WaitToast(String text) {
		long end = System.currentTimeMillis() + 15000;
		while (!text.equals(ShadowToast.getTextOfLatestToast()) && System.currentTimeMillis() < end)
			AppLaunch.Idle(100);
		assertEquals(text, ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void DownloadUseAndTellTheReader() {
		ActivityController<FontManageActivity> c = Open(3);
		String shown = AppLaunch.VisibleText(c.get().findViewById(R.id.list));
		assertTrue(shown, shown.contains("系统默认") && shown.contains("圆粗黑体") && shown.contains("清秀楷体"));
		// Row 0 is the system default font, which is in use before any download.
		assertEquals("正在使用", Action(c.get(), 0).getText().toString());

		Action(c.get(), 1).performClick();
		WaitToast("下载字体完成，可以设置字体");
		// The unpacked font must be non-empty, and no .zip of the same name may be left in the
		// font folder.
		File ttf = new File(LeDuUtil.GetAppFold(App()) + "font/ycqh.ttf");
		assertTrue(ttf.length() > 0);
		assertFalse(new File(LeDuUtil.GetAppFold(App()) + "font/ycqh.zip").exists());
		assertEquals("点击使用", Action(c.get(), 1).getText().toString());

		// A second tap on the same row, now labelled for use, selects it, which moves the in-use
		// label from row 0 to row 1.
		Action(c.get(), 1).performClick();
		AppLaunch.Idle(200);
		assertEquals("正在使用", Action(c.get(), 1).getText().toString());
		assertEquals("已经下载", Action(c.get(), 0).getText().toString());

		// The header is tapped and the screen destroyed before any check, because the setting and
		// the broadcast are only checked once the screen has closed.
		c.get().findViewById(R.id.header).performClick();
		c.pause().stop().destroy();
		// Both paths are compared as absolute files, so two different strings that name the same
		// file still match.
		assertEquals(ttf.getAbsolutePath(), new File(App().getReadsetting().getDisplayFontPathString()).getAbsolutePath());
		List<Intent> sent = shadowOf(App()).getBroadcastIntents();
		// Only the last broadcast is checked, so the reader-setting update has to be the most
		// recent one sent.
		assertEquals("android.intent.action.read_updatereadsetting", sent.get(sent.size() - 1).getAction());
	}

	/** A stored font whose archive the server no longer has: the download fails with the app's message. */
	@Test
	public void MissingFontFails() {
		// The font list is written to LocalData before the screen opens, so it appears as a second
		// row after the default.
		FontItem gone = new FontItem();
		gone.setFontDisplayName("已下架字体");
		gone.setFontUrl("http://" + BookServer.HOST + ":" + BookServer.PORT + "/files/font/gone.zip");
		List<FontItem> stored = new ArrayList<FontItem>();
		stored.add(gone);
		LocalData.getInstance(App()).SetFontItemList(App(), stored);

		ActivityController<FontManageActivity> c = Open(2);
		Action(c.get(), 1).performClick();
		WaitToast("下载字体失败了，请稍后再试");
		// After the failure, the row returns to its start-download label and no .ttf file is left
		// behind.
		assertEquals("开始下载", Action(c.get(), 1).getText().toString());
		assertFalse(new File(LeDuUtil.GetAppFold(App()) + "font/gone.ttf").exists());
	}
}
