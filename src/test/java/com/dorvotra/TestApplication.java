package com.dorvotra;

import java.util.Arrays;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import com.dorvotra.base.CustumApplication;
import com.dorvotra.db.DB;
import com.dorvotra.db.LocalData;
import com.dorvotra.service.BookDataCacheService;
import com.dorvotra.service.DownService;

import bookserver.BookServer;

/**
 * The app's CustumApplication for Robolectric runs, on a device as the app expects one:
 * - the storage card is mounted (Robolectric's lies in a temporary folder), where the app keeps
 *   its folder (LeDuUtil.GetAppFold);
 * - each test is a new process: the app's singletons that Robolectric keeps from the previous
 *   test (settings accessor, database helper and handle) are dropped;
 * - Robolectric's default networks carry no type name, which NetStatus reads ("WIFI"); they are
 *   named here before the app starts.
 * - the book-server stand-in that the app's string resources point at is running;
 * - Robolectric creates no service when one is bound: the services the app binds (CommandHelper's
 *   DownService and BookDataCacheService) are created and handed to its binds, as the system would;
 * - Robolectric calls onTerminate after every test, and CustumApplication.onTerminate ends the
 *   process with System.exit (on a device the system never calls it), which would end the test
 *   JVM; so the test application stops there.
 */
public class TestApplication extends CustumApplication {

	@Override
	public void onCreate() {
		BookServer.start();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// These are cleared before super.onCreate so the app builds them again for this test.
		ReflectionHelpers.setStaticField(LocalData.class, "accessor", null);
		ReflectionHelpers.setStaticField(DB.class, "dao", null);
		ReflectionHelpers.setStaticField(DB.class, "db", null);
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		// The names must be set before super.onCreate, while the app has not yet read the
		// networks.
		for (NetworkInfo info : cm.getAllNetworkInfo())
			ReflectionHelpers.setField(info, "mTypeName", info.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE");
		super.onCreate();
		// After super.onCreate each service is built and its binder handed to binds of that
		// intent.
		for (Class<? extends Service> cls : Arrays.asList(DownService.class, BookDataCacheService.class)) {
			Intent bind = new Intent(this, cls);
			Shadows.shadowOf(this).setComponentNameAndServiceForBindServiceForIntent(bind, new ComponentName(this, cls),
					Robolectric.buildService(cls, bind).create().get().onBind(bind));
		}
	}

	@Override
	public void onTerminate() {
	}
}
