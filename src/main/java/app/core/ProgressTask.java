/*
 * A Runnable carrying a progress value; it stores the value on the app object and refreshes that
 * app's row in the matching activity's adapter. Kind 0 means the store list; any other value means
 * the home grid.
 */
package app.core;

import com.zenvatro.launcher.home.HomeActivity;
import com.zenvatro.launcher.store.AppStoreActivity;

/**
 * Download progress on the main thread: 0 a store app row, any other a home app tile.
 */
public final class ProgressTask implements Runnable {
    public final Object activity;
    public final Object app;
    public final int progress;
    public final int kind;

    public ProgressTask(Object activity, Object app, int progress, int kind) {
        this.activity = activity;
        this.app = app;
        this.progress = progress;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0: {
                ((StoreApp) app).setDownloadProgress(progress);
                StoreAppAdapter adapter = ((AppStoreActivity) activity).storeAdapter;
                // The app may have left the list since the task was posted; -1 skips the refresh.
                int index = adapter.apps.indexOf(app);
                if (index >= 0) {
                    // Passes "progress" as the payload, so the adapter's bind can tell a progress
                    // update from a full bind.
                    adapter.notifyItemChanged(index, "progress");
                }
                break;
            }
            default: {
                ((DesktopApp) app).setDownloadProgress(progress);
                DesktopAppAdapter adapter = ((HomeActivity) activity).appAdapter;
                int index = adapter.indexOf((DesktopApp) app);
                if (index >= 0) {
                    adapter.notifyItemChanged(index, "progress");
                }
                break;
            }
        }
    }
}
