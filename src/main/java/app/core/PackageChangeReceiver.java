package app.core;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * One receiver for registrations chosen by kind: 0 package added/removed on the uninstall screen
 * (the list is built anew).
 */
public final class PackageChangeReceiver extends BroadcastReceiver {

    public final int kind;
    public final Activity activity;

    public PackageChangeReceiver(int i, Activity activity) {
        this.kind = i;
        this.activity = activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        this.activity.recreate();
    }
}
