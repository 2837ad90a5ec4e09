package com.dorvotra.fonts;

import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.Intent;
import android.os.Environment;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import com.dorvotra.db.LocalData;

/** Test helper for the font screen and the services the splash starts. */
class Fonts {

	/** Each test starts as a fresh install: LocalData's singleton would keep the last test's preferences. */
	static void FreshInstall() {
		ReflectionHelpers.setStaticField(LocalData.class, "accessor", null);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	/** Runs the service of the given class among those the app has asked to start, as the system would. */
	static void RunStartedService(Class<? extends Service> cls) {
		Intent intent;
		while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
			if (intent.getComponent().getClassName().equals(cls.getName())) {
				Robolectric.buildService(cls, intent).create().startCommand(0, 1);
				return;
			}
		}
		throw new AssertionError(cls.getSimpleName() + " was never started");
	}
}
