/*
 * Holds the custom push-service permission name string for this package.
 */
package com.dorvotra.xuanhuan;

public final class Manifest { 
    public static final class permission { 
        public static final String xuanhuan="getui.permission.GetuiService.com.dorvotra.xuanhuan";
    } 
}
