package com.dorvotra.fonts;

import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.Intent;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Test helper for the services the splash starts. */
class Fonts {

	/** Runs the service of the given class among those the app has asked to start, as the system would. */
	static void RunStartedService(Class<? extends Service> cls) {
		Intent intent;
		// getNextStartedService removes each intent it returns, so services queued before the
		// match are dropped and cannot be run by a later call.
		while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
			if (intent.getComponent().getClassName().equals(cls.getName())) {
				// Started once, with flags 0 and startId 1, as a first start.
				Robolectric.buildService(cls, intent).create().startCommand(0, 1);
				return;
			}
		}
		throw new AssertionError(cls.getSimpleName() + " was never started");
	}
}
