package app.core;

import com.zenvatro.launcher.store.AppStoreActivity;

/**
 * Re-applies the licence features to the store's upload button once a check finishes.
 */
public final class LicenseCallback implements ResultCallback {
    public final LicenseManager manager;
    public final int kind;
    public final AppStoreActivity activity;

    public LicenseCallback(LicenseManager manager, int kind, AppStoreActivity activity) {
        this.manager = manager;
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public void onResult(boolean success, String message) {
        new BackgroundTask(5, activity, manager).run();
    }
}
