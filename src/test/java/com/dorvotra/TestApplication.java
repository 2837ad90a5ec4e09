package com.dorvotra;

import com.dorvotra.base.CustumApplication;

/**
 * The app's CustumApplication for Robolectric runs. Robolectric calls onTerminate after every
 * test, and CustumApplication.onTerminate ends the process with System.exit (on a device the
 * system never calls it), which would end the test JVM; so the test application stops there.
 */
public class TestApplication extends CustumApplication {

	@Override
	public void onTerminate() {
	}
}
