/*
 * Receives an image loaded at a fixed width and height and hands it to the details fragment's
 * background manager as its bitmap.
 */
package app.core;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.zenvatro.launcher.detail.MediaDetailsFragment;

public final class MediaBitmapTarget extends SizedTarget {

    public final MediaDetailsFragment fragment;

    public MediaBitmapTarget(final MediaDetailsFragment fragment, final int width,
                             final int height) {
        super(width, height);
        this.fragment = fragment;
    }

    @Override
    public void onResourceReady(final Object bitmap) {
        // The resource is cast to Bitmap, so the load must produce one.
        fragment.backgroundManager.setBitmap((Bitmap) bitmap);
    }

    @Override
    public void onLoadCleared(final Drawable placeholder) {
        // Do nothing.
    }
}
