/*
 * Holds the permission name JPUSH_MESSAGE as a compile-time string constant.
 */
package com.app.ztc_buyer_android;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.app.ztc_buyer_android.permission.JPUSH_MESSAGE";
    }
}
