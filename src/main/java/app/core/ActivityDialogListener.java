/*
 * Dialog click handler whose behaviour is fixed at construction by action, not by the button
 * pressed.
 */
package app.core;

import android.content.DialogInterface;
import android.content.Intent;

import com.zenvatro.launcher.store.AppStoreActivity;
import com.zenvatro.launcher.vip.VipActivity;

/**
 * Store dialog buttons: 0 "返回" leaves the store, any other opens the VIP screen.
 */
public final class ActivityDialogListener implements DialogInterface.OnClickListener {
    public final AppStoreActivity activity;
    public final int action;

    public ActivityDialogListener(AppStoreActivity activity, int action) {
        this.activity = activity;
        this.action = action;
    }

    /**
     * which is ignored, so one listener on several buttons makes them all act alike;
     * ActivityCallback passes 0 for the unlicensed store's only button.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (action) {
            case 0:
                activity.finish();
                break;
            default:
                activity.startActivity(new Intent(activity, VipActivity.class));
                break;
        }
    }
}
