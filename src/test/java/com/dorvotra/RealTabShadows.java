package com.dorvotra;

import java.util.HashMap;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.LocalActivityManager;
import android.app.TabActivity;
import android.content.Intent;
import android.view.Window;
import android.widget.TabHost;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Lets TabActivity, ActivityGroup, TabHost and TabSpec run their real code under Robolectric.
 * Robolectric's own shadows keep tabs in lists of their own, hand out an empty TabHost instead of
 * the layout's and never start a tab's activity, which the app's three tab screens (MainActivity,
 * BookStoreActivity, BookShelf2Activity) cannot work with. Named in robolectric.properties.
 * A tab's activity is started by Robolectric's own ActivityController (the platform's
 * LocalActivityManager needs a real ActivityThread), and its window joins the TabHost as on a
 * device.
 */
public class RealTabShadows {

	@Implements(ActivityGroup.class)
	public static class ActivityGroupShadow extends ShadowActivity {
	}

	@Implements(TabActivity.class)
	public static class TabActivityShadow extends ActivityGroupShadow {
	}

	@Implements(TabHost.class)
	public static class TabHostShadow extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class TabSpecShadow {
	}

	@Implements(LocalActivityManager.class)
	public static class LocalActivityManagerShadow {
		/**
		 * One controller per tab id, so returning to a tab reuses its activity.
		 */
		private final HashMap<String, ActivityController<? extends Activity>> activities = new HashMap<String, ActivityController<? extends Activity>>();
		private String currentId = null;
		private boolean resumed = false;

		/** As the platform's in single-activity mode: the tab left is paused, the one shown resumed. */
		@Implementation
		protected Window startActivity(String id, Intent intent) {
			ActivityController<? extends Activity> shown = activities.get(id);
			// The tab left is paused only while the group is resumed. While the group is paused,
			// its current tab already is too.
			if (currentId != null && !currentId.equals(id) && resumed)
				activities.get(currentId).pause();
			if (shown == null) {
				try {
					Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
					shown = Robolectric.buildActivity(cls, intent).create().start().postCreate(null).resume();
				} catch (ClassNotFoundException e) {
					throw new RuntimeException(e);
				}
				activities.put(id, shown);
			} else if (!id.equals(currentId) && resumed) {
				shown.resume();
			}
			currentId = id;
			resumed = true;
			return shown.get().getWindow();
		}

		@Implementation
		protected void dispatchResume() {
			// Only the current tab resumes; the other tabs stay paused.
			if (currentId != null && !resumed)
				activities.get(currentId).resume();
			resumed = true;
		}

		@Implementation
		protected void dispatchPause(boolean finishing) {
			if (currentId != null && resumed)
				activities.get(currentId).pause();
			resumed = false;
		}

		@Implementation
		protected Activity getActivity(String id) {
			// Null for an id that was never started.
			return activities.containsKey(id) ? activities.get(id).get() : null;
		}

		@Implementation
		protected Activity getCurrentActivity() {
			return currentId == null ? null : activities.get(currentId).get();
		}

		@Implementation
		protected String getCurrentId() {
			return currentId;
		}
	}
}
