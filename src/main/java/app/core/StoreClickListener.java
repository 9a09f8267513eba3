/*
 * Dispatches a store-screen click by the action code fixed at construction, either opening the QR
 * upload dialog or switching the activity's tab.
 */
package app.core;

import android.view.View;

import com.zenvatro.launcher.store.AppStoreActivity;

/**
 * Store screen buttons: 0 upload APK by QR code, 1 store tab, any other the local tab.
 */
public final class StoreClickListener implements View.OnClickListener {
    public final AppStoreActivity activity;
    public final int action;

    public StoreClickListener(AppStoreActivity activity, int action) {
        this.activity = activity;
        this.action = action;
    }

    @Override
    public void onClick(View v) {
        // Any action other than 0 or 1, negatives included, falls to the local tab.
        switch (action) {
            case 0:
                // A new dialog is built on every click.
                new QrCodeDialog(activity, "apk").show();
                break;
            case 1:
                activity.showStoreTab();
                break;
            default:
                activity.showLocalTab();
                break;
        }
    }
}
