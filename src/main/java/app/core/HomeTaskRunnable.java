/*
 * Timer runnable for the home screen, with kind choosing the job. Kind 1 starts a license check
 * and reposts itself hourly. Kind 0 queues one background task on the app client executor if the
 * activity is initialized, and does not repeat. Any other kind refreshes the clock text and
 * reposts itself every second.
 */
package app.core;

import com.zenvatro.launcher.home.HomeActivity;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class HomeTaskRunnable implements Runnable {
    public final int kind;
    public final HomeActivity activity;

    public HomeTaskRunnable(HomeActivity homeActivity, int param) {
        this.kind = param;
        this.activity = homeActivity;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 1: {
                HomeActivity homeActivity = this.activity;
                LicenseManager licenseManager = LicenseManager.getInstance(homeActivity);
                CallbackAdapter callbackAdapter = new CallbackAdapter(this);
                licenseManager.verify(callbackAdapter);
                // 60 × 60 × 1000 = 3,600,000 ms, so the check repeats once an hour.
                homeActivity.adHandler.postDelayed(this, 60L * 60L * 1000L);
                return;
            }
            case 0: {
                HomeActivity homeActivity = this.activity;
                // Before initialization nothing is queued and nothing is rescheduled.
                if (homeActivity.initialized) {
                    AppClient appClient = AppClient.getInstance(homeActivity);
                    ActionClickListener actionClickListener = new ActionClickListener(7, this);
                    BackgroundTask backgroundTask = new BackgroundTask(22, appClient, actionClickListener);
                    appClient.executor.execute(backgroundTask);
                }
                return;
            }
        }
        HomeActivity homeActivity = this.activity;
        if (homeActivity.timeView != null) {
            // English mode shows the weekday first, for example "Monday, Jan 05 14:30". Otherwise
            // it uses a Chinese-locale month-day-weekday pattern.
            DateFormat dateFormat = homeActivity.englishMode ? new SimpleDateFormat("EEEE, MMM dd HH:mm", Locale.ENGLISH) : new SimpleDateFormat("MM月dd日 EEEE HH:mm", Locale.CHINESE);
            String string2 = dateFormat.format(new Date());
            homeActivity.timeView.setText(string2);
        }
        // Reposts even when there is no time view, so the tick keeps running.
        homeActivity.delayedHandler.postDelayed(this, 1000L);
    }
}
