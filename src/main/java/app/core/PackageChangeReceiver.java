package app.core;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zenvatro.launcher.usb.UsbFileManagerActivity;

/**
 * One receiver for registrations chosen by kind: 0 package added/removed on the uninstall screen
 * (the list is built anew); 3 USB media mounted/unmounted/ejected on the USB file manager (the
 * USB roots are searched again).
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
        switch (kind) {
            case 3:
                ((UsbFileManagerActivity) this.activity).findUsbDevices();
                break;
            default:
                this.activity.recreate();
                break;
        }
    }
}
