/*
 * Fetches a wallpaper over HTTP into a temporary file beside the cache file, renames it into
 * place, then posts the result to the activity's UI handler. Kind 0 posts a decoded bitmap for the
 * wallpaper view, and kind 1 posts a BackgroundTask of type 12 with the saved file. A failed
 * download ends the task without posting anything.
 */
package app.core;

import android.graphics.Bitmap;
import android.util.DisplayMetrics;

import com.zenvatro.launcher.home.HomeActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a wallpaper into its cache file. The argument order picks the kind: (file, url) is an
 * image, shown once decoded; (url, file) is a video, played once saved.
 */
public final class DownloadTask implements Runnable {
    public final HomeActivity activity;
    public final String url;
    public final File cacheFile;
    /**
     * 0 from the image constructor, 1 from the video one; run chooses what to post by this value
     * once the file is saved.
     */
    public final int kind;

    public DownloadTask(HomeActivity activity, File cacheFile, String url) {
        this.activity = activity;
        this.cacheFile = cacheFile;
        this.url = url;
        this.kind = 0;
    }

    public DownloadTask(HomeActivity activity, String url, File cacheFile) {
        this.activity = activity;
        this.url = url;
        this.cacheFile = cacheFile;
        this.kind = 1;
    }

    @Override
    public final void run() {
        HomeActivity activity = this.activity;
        // The temporary name is the cache path plus ".tmp" (wall.jpg becomes wall.jpg.tmp), so it
        // is in the same directory as the target of the rename.
        File tmp = new File(cacheFile.getPath() + ".tmp");
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(60000);
            // Any status other than 200 ends the task before the temporary file is opened, so
            // there is nothing to clean up on this path.
            if (conn.getResponseCode() != 200) {
                conn.disconnect();
                return;
            }
            InputStream in = conn.getInputStream();
            FileOutputStream out = new FileOutputStream(tmp);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            out.close();
            in.close();
            conn.disconnect();
            // Renamed only when complete, so a partial file is never taken for a cached one.
            if (!tmp.renameTo(cacheFile)) return;
        } catch (Exception e) {
            // A failure while connecting, reading or writing drops the partial temporary file,
            // leaves any existing cache file as it was and posts nothing.
            tmp.delete();
            return;
        }
        switch (kind) {
            case 0: {
                // The bitmap is decoded here to about the screen size, taken from the display
                // metrics; only setting it on the view is posted to the UI handler.
                DisplayMetrics dm = activity.getResources().getDisplayMetrics();
                Bitmap bitmap = HomeActivity.decodeSampledBitmap(cacheFile.getAbsolutePath(), dm.widthPixels, dm.heightPixels);
                activity.uiHandler.post(new BitmapSetter(bitmap, activity.wallpaperView, 1));
                return;
            }
            default:
                // Kind 1, and any other value, hands the saved file to a BackgroundTask of type 12
                // on the UI handler.
                activity.uiHandler.post(new BackgroundTask(12, activity, cacheFile));
                return;
        }
    }
}
