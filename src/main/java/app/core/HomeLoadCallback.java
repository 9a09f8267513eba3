package app.core;

import android.widget.Toast;

import com.zenvatro.launcher.home.HomeActivity;

import java.io.File;
import java.util.ArrayList;

/**
 * Home screen results picked by kind: 0 current wallpaper, 1 VIP expiry reminder, 3 default-launch
 * entry, 4 pending user uploads, 5 pushed wallpaper download.
 */
public final class HomeLoadCallback implements LoadCallback, Refreshable, DownloadListener {
    public final HomeActivity activity;
    public final int kind;

    public HomeLoadCallback(HomeActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void onSuccess(Object data) {
        HomeActivity activity = this.activity;
        switch (kind) {
            case 0: {
                // No current wallpaper on the server leaves the desktop as it is.
                WallpaperInfo info = (WallpaperInfo) data;
                if (info == null || info.imageUrl == null || info.imageUrl.isEmpty()) return;
                if ("video".equals(info.type)) {
                    activity.loadVideoWallpaper(info.imageUrl);
                } else {
                    activity.loadImageWallpaper(info.imageUrl);
                }
                return;
            }
            case 1: {
                ActivationStatus status = (ActivationStatus) data;
                if (status != null && status.showReminder && status.message != null && !status.message.isEmpty()) {
                    Toast.makeText(activity, status.message, Toast.LENGTH_LONG).show();
                }
                return;
            }
            case 3: {
                HomeEntry entry = (HomeEntry) data;
                activity.selectedEntry = entry;
                activity.launchHomeEntry(entry);
                return;
            }
            default:
                return;
        }
    }

    @Override
    public final void onError(String errorMsg) {
        // Kind 5 is the wallpaper download; the other requests keep the desktop unchanged.
        if (kind == 5) {
            new BackgroundTask(13, this, errorMsg).run();
        }
    }

    @Override
    public final void onPendingLoaded(ArrayList items) {
        // Pushed wallpapers are offered one dialog each; pushed APKs belong to the store.
        for (Object o : items) {
            DownloadRequest request = (DownloadRequest) o;
            if (!"apk".equals(request.type)) {
                HomeActivity.showReceiveWallpaperDialog(activity, request);
            }
        }
    }

    @Override
    public final void onLoadFailed() {
    }

    @Override
    public final void refresh() {
    }

    @Override
    public final void onDownloaded(File file) {
        new BackgroundTask(14, this, file).run();
    }
}
