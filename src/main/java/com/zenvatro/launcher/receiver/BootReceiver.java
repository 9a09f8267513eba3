package com.zenvatro.launcher.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.core.BackgroundTask;

/**
 * Opens the home screen after boot (BackgroundTask 7, which clears launchingHome on failure).
 */
public class BootReceiver extends BroadcastReceiver {
    public static boolean launchingHome = false;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction()) && !launchingHome) {
            launchingHome = true;
            new BackgroundTask(7, this, context).run();
        }
    }
}
