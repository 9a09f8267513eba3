package com.zenvatro.launcher;

import android.app.Application;

import app.core.ApiService;

/**
 * The launcher's Application. ApiService is set up here, before the desktop's first onResume
 * fetches anything; {@link #initialized} tells HomeActivity.initApp that it already ran.
 */
public class LauncherApplication extends Application {
    public static boolean initialized;

    @Override
    public void onCreate() {
        super.onCreate();
        ApiService.init(this);
        initialized = true;
    }
}
