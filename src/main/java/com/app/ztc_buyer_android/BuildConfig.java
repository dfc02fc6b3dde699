package com.app.ztc_buyer_android;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
