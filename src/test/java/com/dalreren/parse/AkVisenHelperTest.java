package com.dalreren.parse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import bookserver.BookServer;

@RunWith(RobolectricTestRunner.class)
public class AkVisenHelperTest {

	private Context ctx;

	@Before
	public void setUp() {
		ctx = RuntimeEnvironment.getApplication();
		// With conf and mark file gone, each test starts from the asset copy.
		AkVisenHelper.delConf();
		AkVisenHelper.deleteMarkFile();
	}

	@Test
	public void confIsCopiedFromAsset() {
		assertEquals("2016-01-01 00:00:00", AkVisenHelper.confGetLastModify(ctx));
		assertTrue(new File(AkVisenHelper.confFile).exists());
	}

	@Test
	public void newerConfIsDownloadedFromMark() throws Exception {
		assertEquals("2016-01-01 00:00:00", AkVisenHelper.confGetLastModify(ctx));
		AkVisenHelper helper = new AkVisenHelper();
		helper.markconfSetInfo("{\"pri\":{\"lastModify\":\"2016-06-01 00:00:00\",\"czip\":\"1\",\"downloadUrls\":\"http://"
				+ BookServer.HOST + ":" + BookServer.PORT + "/portal/conf/visen.conf\"}}");

		// The download ends later, so the test polls the file for up to 10 seconds.
		helper.checkElseDown(ctx, 0);

		long end = System.currentTimeMillis() + 10000;
		while (!confText().contains("2016-06-01") && System.currentTimeMillis() < end) {
			Thread.sleep(50);
		}
		assertEquals("2016-06-01 00:00:00", AkVisenHelper.confGetLastModify(ctx));
	}

	private static String confText() {
		try {
			return new String(Files.readAllBytes(new File(AkVisenHelper.confFile).toPath()), "UTF-8");
		} catch (IOException e) {
			// A missing or unreadable file reads as empty, so the loop keeps waiting.
			return "";
		}
	}
}
