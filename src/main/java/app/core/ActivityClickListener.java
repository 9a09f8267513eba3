/*
 * Handles clicks for three screens, chosen by the action number given at construction. Action 0
 * submits the code typed into a DeviceActivationActivity to that activity's executor, action 1
 * closes a ScreensaverActivity, and any other value closes a UsbFileManagerActivity. The stored
 * activity must be of the type its action expects, or the cast in onClick throws
 * ClassCastException.
 */
package app.core;

import android.app.Activity;
import android.view.View;
import android.widget.Toast;

import com.zenvatro.launcher.activation.DeviceActivationActivity;
import com.zenvatro.launcher.screensaver.ScreensaverActivity;
import com.zenvatro.launcher.usb.UsbFileManagerActivity;

public final class ActivityClickListener implements View.OnClickListener {

    public final Activity activity;
    public final int action;

    public ActivityClickListener(Activity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View it) {
        Activity target = this.activity;
            switch (action) {
                case 0: {
                    DeviceActivationActivity act = (DeviceActivationActivity) target;
                    String code = act.codeInput.getText().toString().trim();
                    // The code is trimmed first, so input made only of spaces counts as empty and
                    // just shows a short toast (duration 0 is Toast.LENGTH_SHORT).
                    if (code.isEmpty()) {
                        Toast.makeText(act, "\u8bf7\u8f93\u5165\u6388\u6743\u7801", 0).show();
                    } else {
                        act.progressBar.setVisibility(View.VISIBLE);
                        act.statusView.setText("\u6b63\u5728\u6fc0\u6d3b...");
                        // Disabling the button stops further taps from queuing another activation
                        // task while this one runs.
                        act.activateButton.setEnabled(false);
                        BackgroundTask task = new BackgroundTask(8, act, code);
                        act.executor.execute(task);
                    }
                    return;
                }
                case 1: {
                    int position = ScreensaverActivity.DEFAULT_POSITION;
                    ((ScreensaverActivity) target).finish();
                    return;
                }
                default: {
                    int state = UsbFileManagerActivity.RESERVED_ID;
                    ((UsbFileManagerActivity) target).finish();
                    return;
                }
            }
    }
}
