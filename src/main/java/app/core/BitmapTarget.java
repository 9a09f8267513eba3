/*
 * Fixed-size image-load target that hands each loaded bitmap to the background manager of the
 * listener's activity; clearing does nothing.
 */
package app.core;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

public final class BitmapTarget extends SizedTarget {
    public final BackgroundImageSelectedListener host;

    public BitmapTarget(BackgroundImageSelectedListener listener, int width, int height) {
        super(width, height);
        this.host = listener;
    }

    @Override
    public final void onLoadCleared(Drawable drawable) {
    }

    @Override
    public final void onResourceReady(Object obj) {
        // The result is cast straight to Bitmap, so any other resource type fails here.
        Bitmap bitmap = (Bitmap) obj;
        host.activity.backgroundManager.setBitmap(bitmap);
    }
}
