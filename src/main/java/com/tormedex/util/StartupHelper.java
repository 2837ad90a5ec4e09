/*
 * Provides an initialize method whose body is empty, so calling it has no effect.
 */
package com.tormedex.util;

import android.content.Context;

public class StartupHelper {

    public static void initialize(Context ctx) {
    }
}
