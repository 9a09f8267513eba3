/*
 * Runnable that finishes an app-store install step using pending fields held on AppStoreActivity.
 * Action 0 checks whether the pending app's package is now installed and updates its flags. It
 * then shows a toast, deletes the downloaded file on success, refreshes the app's list row and
 * clears all three pending fields. Any other action only deletes the pending file and clears that
 * field. pendingApp must be set before action 0 runs, since it is read without a null check.
 */
package app.core;

import android.widget.Toast;

import com.zenvatro.launcher.store.AppStoreActivity;

import java.io.File;

public final class AppInstallTask implements Runnable {
    public final int action;
    public final AppStoreActivity activity;

    public AppInstallTask(AppStoreActivity appStoreActivity, int i) {
        this.action = i;
        this.activity = appStoreActivity;
    }

    @Override
    public final void run() {
        switch (this.action) {
            case 0:
                final AppStoreActivity appStoreActivity = this.activity;
                StoreApp app = appStoreActivity.pendingApp;
                boolean zCheckInstalled = appStoreActivity.isPackageInstalled(app.getPackageName());
                app.setInstalled(zCheckInstalled);
                app.setDownloading(false);
                if (zCheckInstalled) {
                    Toast.makeText(appStoreActivity, app.getName() + " 安装成功", Toast.LENGTH_SHORT).show();
                    File file = appStoreActivity.pendingFile;
                    if (file != null && file.exists()) {
                        appStoreActivity.pendingFile.delete();
                    }
                } else {
                    Toast.makeText(appStoreActivity, "安装未完成，请重新下载安装", Toast.LENGTH_LONG).show();
                    // Progress goes back to 0, so the app reads as not downloaded after a failed
                    // install.
                    app.setDownloadProgress(0);
                }
                // The row is refreshed only when the stored index is below the current list size,
                // so an index past the end skips the notification.
                int i = appStoreActivity.pendingIndex;
                if (i < appStoreActivity.storeApps.size()) {
                    appStoreActivity.storeAdapter.notifyItemChanged(i);
                }
                // These fields are cleared after both outcomes, so the next install starts with no
                // leftover pending state.
                appStoreActivity.pendingFile = null;
                appStoreActivity.pendingApp = null;
                appStoreActivity.pendingIndex = -1;
                break;
            default:
                AppStoreActivity appStoreActivity2 = this.activity;
                File file2 = appStoreActivity2.pendingFile;
                if (file2 != null && file2.exists()) {
                    appStoreActivity2.pendingFile.delete();
                }
                appStoreActivity2.pendingFile = null;
                break;
        }
    }
}
