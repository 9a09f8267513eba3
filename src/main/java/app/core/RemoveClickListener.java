/*
 * Handles the remove button of a dialog. It drops the app's package from the activity's set of
 * added packages, stores a copy of that set in preferences, redraws only the affected row of the
 * local list and closes the dialog.
 */
package app.core;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.zenvatro.launcher.store.AppStoreActivity;

import java.util.HashSet;

/**
 * "移除" in the remove dialog: takes the app off the desktop (desktop_local_apps).
 */
public final class RemoveClickListener implements View.OnClickListener {
    public final AppStoreActivity activity;
    public final AppBean app;
    public final int position;
    public final Dialog dialog;

    public RemoveClickListener(AppStoreActivity activity, AppBean app, int position, Dialog dialog) {
        this.activity = activity;
        this.app = app;
        this.position = position;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        activity.addedPackages.remove(app.packageName);
        // The set is copied before it is stored. apply writes in the background, so the click does
        // not wait for storage.
        activity.getSharedPreferences("desktop_local_apps", Context.MODE_PRIVATE).edit()
                .putStringSet("packages", new HashSet<>(activity.addedPackages)).apply();
        // Only the row at position is refreshed, so position must still match that app's row in
        // localAdapter.
        activity.localAdapter.notifyItemChanged(position);
        dialog.dismiss();
    }
}
