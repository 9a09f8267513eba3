package app.core;

import android.app.Dialog;

import com.zenvatro.launcher.home.HomeActivity;

/**
 * Wallpaper pick in the wallpaper dialog. The pick itself is ViewClickDispatcher's wallpaper case.
 */
public final class WallpaperCallback {
    public final HomeActivity activity;
    public final WallpaperAdapter adapter;
    public final Dialog dialog;

    public WallpaperCallback(HomeActivity activity, WallpaperAdapter adapter, Dialog dialog) {
        this.activity = activity;
        this.adapter = adapter;
        this.dialog = dialog;
    }

    public final void onWallpaperSelected(WallpaperInfo item) {
        new ViewClickDispatcher(3, adapter, item).onClick(null);
    }
}
