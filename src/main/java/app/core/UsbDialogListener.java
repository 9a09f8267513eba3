/*
 * Dialog click handler that opens UsbFileManagerActivity from the home activity when the user
 * chooses to open the inserted USB stick.
 */
package app.core;

import android.content.DialogInterface;
import android.content.Intent;

import com.zenvatro.launcher.home.HomeActivity;
import com.zenvatro.launcher.usb.UsbFileManagerActivity;

/**
 * "打开" in the USB-stick dialog: opens the USB file manager.
 */
public final class UsbDialogListener implements DialogInterface.OnClickListener {
    public final HomeActivity activity;
    public final int kind;

    public UsbDialogListener(HomeActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The explicit intent names the activity class, so no lookup by action is involved.
        activity.startActivity(new Intent(activity, UsbFileManagerActivity.class));
    }
}
