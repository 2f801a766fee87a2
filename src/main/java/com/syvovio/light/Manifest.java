/*
 * Holds the app's custom push-message permission name as a constant.
 */
package com.syvovio.light;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE =
                "com.syvovio.light.permission.JPUSH_MESSAGE";
    }
}
