/*
 * Runs two Robolectric tests that call the app's push and book data wrappers with the test
 * application as context. The default banner list must hold exactly one entry whose recommendation
 * operation is bookpage. A chapter-read report for book 1001, chapter 100101 must come back as a
 * success.
 */
package com.dorvotra.webservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.dorvotra.entity.AppItemInfo;

/** Ad/push and report web methods through the app's own wrappers, against the book-server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PushReportServiceTest {

	/**
	 * Each call returns the application Robolectric set up for the running test.
	 */
	private Context Ctx() {
		return RuntimeEnvironment.getApplication();
	}

	/** The default reader banner leads to a book page. */
	@Test
	public void DefaultBannerOpensBookPage() {
		List<AppItemInfo> banners = PushDataService.GetBannerDefaultList(Ctx());
		assertEquals(1, banners.size());
		assertEquals("bookpage", banners.get(0).getAppRecom().getRecomOp());
	}

	/** Reading a chapter is reported to the server. */
	@Test
	public void ChapterReadIsReported() {
		assertTrue(BookDataService.ReportBookChapterRead(Ctx(), 0, "1001", "100101").isSuccess());
	}
}
