package com.dalreren.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import bookserver.BookServer;

@RunWith(RobolectricTestRunner.class)
public class PersistentCookieStoreTest {

	/** The app process ending: the next getInstance builds the store again from its preferences. */
	private static void restart() throws Exception {
		// The test clears the private static field named instance. Renaming that field breaks this
		// test.
		Field instance = PersistentCookieStore.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
	}

	@Test
	public void sessionCookieIsKeptAcrossRestart() throws Exception {
		Context ctx = RuntimeEnvironment.getApplication();
		restart();
		new HttpRequest("test").request(ctx, "http://" + BookServer.HOST + ":" + BookServer.PORT + "/portal/wap/regist",
				HttpMethod.GET, null, false, null);
		Object session = PersistentCookieStore.getInstance(ctx).getCookieMap().get("JSESSIONID");
		assertNotNull(session);

		restart();

		// The same value after a second restart shows the cookie was read back from preferences,
		// not kept in memory.
		assertEquals(session, PersistentCookieStore.getInstance(ctx).getCookieMap().get("JSESSIONID"));
	}
}
