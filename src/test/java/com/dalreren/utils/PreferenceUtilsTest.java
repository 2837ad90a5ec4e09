package com.dalreren.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The side packages' per-SIM settings: with a SIM in, each value comes back under the key it was set with. */
@RunWith(RobolectricTestRunner.class)
public class PreferenceUtilsTest {

	@Test
	public void valuesComeBackWithSim() {
		Application app = RuntimeEnvironment.getApplication();
		// The subscriber ID needs READ_PHONE_STATE.
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		// The SIM is set before any write, so writes and reads use the same subscriber ID.
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSubscriberId("460001234567890");
		PreferenceUtils.setPrefBoolean(app, "autobuy", true);
		PreferenceUtils.setPrefFloat(app, "scale", 1.5f);
		PreferenceUtils.setSettingLong(app, "lasttime", 7L);
		assertTrue(PreferenceUtils.getPrefBoolean(app, "autobuy", false));
		assertEquals(1.5f, PreferenceUtils.getPrefFloat(app, "scale", 0f), 0f);
		assertEquals(7L, PreferenceUtils.getPrefLong(app, "lasttime", 0L));
	}
}
