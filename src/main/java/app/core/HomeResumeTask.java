/*
 * Reacts to connectivity changes by driving the HomeActivity held by a ConnectivityReceiver. Type
 * 0 only refreshes the Wi-Fi status, while any other type re-syncs the home screen when the
 * network is up.
 */
package app.core;

import com.zenvatro.launcher.home.HomeActivity;

public final class HomeResumeTask implements Runnable {
    public final int taskType;
    public final ConnectivityReceiver receiver;

    public HomeResumeTask(ConnectivityReceiver receiver, int taskType) {
        this.taskType = taskType;
        this.receiver = receiver;
    }

    @Override
    public final void run() {
        ConnectivityReceiver receiver = this.receiver;
        switch (taskType) {
            case 0:
                receiver.activity.updateWifiStatus();
                return;
            default:
                HomeActivity activity = receiver.activity;
                // Nothing happens while disconnected. Leaving offline mode reruns full
                // initialization instead of the lighter refresh of app list, config and wallpaper,
                // which also authenticates first when the service has not started.
                if (activity.isNetworkConnected()) {
                    activity.updateWifiStatus();
                    if (activity.offlineMode) {
                        activity.offlineMode = false;
                        activity.initApp();
                    } else {
                        if (!activity.serviceStarted) {
                            activity.authenticate();
                        }
                        activity.fetchAppList();
                        ApiClient.requestConfig(activity.deviceId, new HomeCallback(activity, 1));
                        activity.loadWallpaper();
                    }
                }
                return;
        }
    }
}
