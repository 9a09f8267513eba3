/*
 * Divides the app's memory budget among an array pool, a bitmap pool and a memory cache. All three
 * sizes are fixed in the constructor from the device memory class, the low-RAM flag and the screen
 * size.
 */
package app.core;

import android.app.ActivityManager;
import android.content.Context;
import android.text.format.Formatter;
import android.util.DisplayMetrics;
import android.util.Log;

public final class MemorySizeCalculator {
    private static final String TAG = "MemorySizeCalculator";

    public MemorySizeCalculator(MemoryInfo builder) {
        ActivityManager activityManager = builder.activityManager;
        // Low-RAM devices get a 2 MiB array pool, others 4 MiB.
        this.arrayPoolSize = activityManager.isLowRamDevice() ? 2 * 1024 * 1024 : 4 * 1024 * 1024;
        int bitmapPrice = Math.round(activityManager.getMemoryClass() * 1024 * 1024
                * (activityManager.isLowRamDevice() ? 0.33f : 0.4f));
        DisplayMetrics displayMetrics = (DisplayMetrics) builder.displayMetrics.target;
        // Bytes for one full screen at 4 bytes per pixel; for example, 1920x1080 gives 8,294,400.
        int screenSize = displayMetrics.widthPixels * displayMetrics.heightPixels * 4;
        int targetPoolSize = Math.round(screenSize * builder.scale);
        int targetMemoryCacheSize = Math.round(screenSize * 2.0f);
        int availableSize = bitmapPrice - arrayPoolSize;

        if (targetMemoryCacheSize + targetPoolSize <= availableSize) {
            memoryCacheSize = targetMemoryCacheSize;
            bitmapPoolSize = targetPoolSize;
        } else {
            // When both targets do not fit, the available bytes are split in the ratio 2 : scale.
            // For example, 40 MB available with scale 4 gives part 6.67 MB, a 13.3 MB cache and a
            // 26.7 MB pool.
            float part = availableSize / (2.0f + builder.scale);
            memoryCacheSize = Math.round(2.0f * part);
            bitmapPoolSize = Math.round(part * builder.scale);
        }

        if (Log.isLoggable(TAG, Log.DEBUG)) {
            Context context = builder.context;
            Formatter.formatFileSize(context, (long) memoryCacheSize);
            Formatter.formatFileSize(context, (long) bitmapPoolSize);
            Formatter.formatFileSize(context, (long) arrayPoolSize);
            Formatter.formatFileSize(context, (long) bitmapPrice);
            activityManager.getMemoryClass();
            activityManager.isLowRamDevice();
        }
    }

    public final int arrayPoolSize;
    public final int bitmapPoolSize;
    public final int memoryCacheSize;
}
