package com.dorvotra;

import android.app.TabActivity;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

/**
 * Lets TabActivity and ActivityGroup run their real code under Robolectric. Robolectric's own
 * shadow hands out an empty TabHost of its own instead of the one in the layout, which the app's
 * three tab screens (MainActivity, BookStoreActivity, BookShelf2Activity) cannot work with.
 */
@Implements(TabActivity.class)
public class RealTabActivityShadow extends ShadowActivity {
}
