package com.zenvatro.launcher;

import android.app.Application;

/**
 * The launcher's Application. HomeActivity.initApp sets {@link #initialized} once ApiService has
 * been set up, so that it runs once per process.
 */
public class LauncherApplication extends Application {
    public static boolean initialized;
}
