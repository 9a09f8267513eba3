/*
 * Reacts to broadcasts for the home activity, with kind choosing the event handled: 0 for screen
 * on and off, 1 for media mounted, and anything else for the ad configuration change. Screen and
 * media events post deferred actions to the activity's UI handler. The ad broadcast either cancels
 * ad tasks or copies its extras into the current config and reapplies it.
 */
package app.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zenvatro.launcher.home.HomeActivity;

public final class HomeReceiver extends BroadcastReceiver {

    public final int kind;
    public final HomeActivity activity;

    public HomeReceiver(HomeActivity homeActivity, int i) {
        this.kind = i;
        this.activity = homeActivity;
    }

    @Override // android.content.BroadcastReceiver
    public final void onReceive(Context context, Intent intent) {
        final HomeActivity homeActivity = this.activity;
        switch (this.kind) {
            case 0:
                String action = intent.getAction();
                if ("android.intent.action.SCREEN_OFF".equals(action)) {
                    // idleFlag records that the screen went off, so the next SCREEN_ON knows to
                    // schedule the delayed action.
                    homeActivity.idleFlag = true;
                    return;
                } else {
                    if ("android.intent.action.SCREEN_ON".equals(action)) {
                        if (homeActivity.idleFlag) {
                            // Posted 2000 ms after the screen comes back, and only if SCREEN_OFF
                            // was seen first; a SCREEN_ON with no earlier SCREEN_OFF schedules
                            // nothing.
                            homeActivity.uiHandler.postDelayed(new DeferredAction(9, this), 2000L);
                        }
                        homeActivity.idleFlag = false;
                        return;
                    }
                    return;
                }
            case 1:
                if ("android.intent.action.MEDIA_MOUNTED".equals(intent.getAction())) {
                    // Each mount event posts its own action after 1000 ms, so repeated mounts
                    // queue repeated actions.
                    homeActivity.uiHandler.postDelayed(new DeferredAction(10, this), 1000L);
                    return;
                }
                return;
            default:
                if ("com.zenvatro.launcher.AD_CONFIG_CHANGED".equals(intent.getAction())) {
                    // A missing adEnabled extra counts as false, which takes the disable path.
                    boolean booleanExtra = intent.getBooleanExtra("adEnabled", false);
                    if (!booleanExtra) {
                        int i = HomeActivity.DEFAULT_FLAG;
                        homeActivity.cancelAdTasks();
                        homeActivity.cachedFlag = Boolean.FALSE;
                        return;
                    }
                    homeActivity.cachedFlag = Boolean.TRUE;
                    AppConfig appConfig = homeActivity.currentConfig;
                    // With no config loaded, the extras are dropped, though cachedFlag has already
                    // been set to TRUE.
                    if (appConfig != null) {
                        appConfig.adEnabled = true;
                        appConfig.adImageUrl = intent.getStringExtra("adImageUrl");
                        // Absent extras fall back to defaults: duration 5, interval 300, and start
                        // and end hours 0 and 24, so by default the hour window spans the whole
                        // day.
                        homeActivity.currentConfig.adDuration = intent.getIntExtra("adDuration", 5);
                        homeActivity.currentConfig.adInterval = intent.getIntExtra("adInterval", 300);
                        homeActivity.currentConfig.adTriggerMode = intent.getStringExtra("adTriggerMode");
                        homeActivity.currentConfig.adStartHour = intent.getIntExtra("adStartHour", 0);
                        homeActivity.currentConfig.adEndHour = intent.getIntExtra("adEndHour", 24);
                        homeActivity.handleAdConfig(homeActivity.currentConfig);
                        return;
                    }
                    return;
                }
                return;
        }
    }
}
