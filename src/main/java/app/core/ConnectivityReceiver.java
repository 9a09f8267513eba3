package app.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zenvatro.launcher.home.HomeActivity;

/**
 * CONNECTIVITY_ACTION on the home screen. The sticky broadcast delivered at registration, and any
 * loss of network, only refresh the Wi-Fi icon (HomeResumeTask 0); a real change to connected
 * also reloads the home data (HomeResumeTask 1).
 */
public final class ConnectivityReceiver extends BroadcastReceiver {
    public final HomeActivity activity;

    public ConnectivityReceiver(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        int type = isInitialStickyBroadcast() || !activity.isNetworkConnected() ? 0 : 1;
        activity.uiHandler.post(new HomeResumeTask(this, type));
    }
}
