/*
 * Posted on a handler and reposted once a second. The remaining seconds live in a one-element
 * array, so the count survives each run.
 */
package app.core;

import android.app.Dialog;
import android.os.Handler;
import android.widget.TextView;

import com.zenvatro.launcher.home.HomeActivity;

/**
 * App-open ad countdown: shows the seconds left every second; at zero closes the ad and opens the
 * app.
 */
public final class CountdownTask implements Runnable {
    public final HomeActivity activity;
    public final int[] left;
    public final TextView textView;
    public final Handler clock;
    public final Dialog adDialog;
    public final String packageName;

    public CountdownTask(HomeActivity activity, int[] left, TextView textView, Handler clock, Dialog adDialog, String packageName) {
        this.activity = activity;
        this.left = left;
        this.textView = textView;
        this.clock = clock;
        this.adDialog = adDialog;
        this.packageName = packageName;
    }

    @Override
    public final void run() {
        if (left[0] > 0) {
            if (textView != null) {
                textView.setText(left[0] + "s");
            }
            // Decrements after the value is shown. Starting from 3 it shows 3s, 2s and 1s, and the
            // fourth run, at 0, closes the ad and launches the app.
            left[0] = left[0] - 1;
            clock.postDelayed(this, 1000L);
            return;
        }
        // A failure to dismiss is ignored, so the app still launches.
        try {
            adDialog.dismiss();
        } catch (Exception e) {
            e.getMessage();
        }
        activity.launchApp(packageName);
    }
}
