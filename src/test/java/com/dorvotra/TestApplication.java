package com.dorvotra;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import com.dorvotra.base.CustumApplication;
import com.dorvotra.db.DB;
import com.dorvotra.db.LocalData;

/**
 * The app's CustumApplication for Robolectric runs, on a device as the app expects one:
 * - the storage card is mounted (Robolectric's lies in a temporary folder), where the app keeps
 *   its folder (LeDuUtil.GetAppFold);
 * - each test is a new process: the app's singletons that Robolectric keeps from the previous
 *   test (settings accessor, database) are dropped;
 * - Robolectric's default networks carry no type name, which NetStatus reads ("WIFI"); they are
 *   named here before the app starts.
 * - Robolectric calls onTerminate after every test, and CustumApplication.onTerminate ends the
 *   process with System.exit (on a device the system never calls it), which would end the test
 *   JVM; so the test application stops there.
 */
public class TestApplication extends CustumApplication {

	@Override
	public void onCreate() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ReflectionHelpers.setStaticField(LocalData.class, "accessor", null);
		ReflectionHelpers.setStaticField(DB.class, "dao", null);
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		for (NetworkInfo info : cm.getAllNetworkInfo())
			ReflectionHelpers.setField(info, "mTypeName", info.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE");
		super.onCreate();
	}

	@Override
	public void onTerminate() {
	}
}
