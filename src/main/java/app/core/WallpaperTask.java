package app.core;

import android.graphics.Bitmap;
import android.util.DisplayMetrics;

import com.zenvatro.launcher.home.HomeActivity;

/**
 * Decodes a local wallpaper image on a worker thread, sampled to the screen, and shows it on the UI
 * thread.
 */
public final class WallpaperTask implements Runnable {
    public final HomeActivity activity;
    public final String path;
    public final int kind;

    public WallpaperTask(HomeActivity activity, String path, int kind) {
        this.activity = activity;
        this.path = path;
        this.kind = kind;
    }

    @Override
    public final void run() {
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        Bitmap bitmap = HomeActivity.decodeSampledBitmap(path, dm.widthPixels, dm.heightPixels);
        activity.uiHandler.post(new BitmapSetter(bitmap, activity.wallpaperView, 1));
    }
}
