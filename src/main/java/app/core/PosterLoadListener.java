/*
 * A load target that hands the finished bitmap to the details row through the fragment's activity.
 */
package app.core;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.leanback.widget.DetailsOverviewRow;

import com.zenvatro.launcher.detail.MediaDetailsFragment;

/**
 * Puts the loaded poster bitmap, at its original size, into the details overview row.
 */
public final class PosterLoadListener extends SizedTarget {
    public final MediaDetailsFragment fragment;
    public final DetailsOverviewRow row;

    public PosterLoadListener(MediaDetailsFragment fragment, DetailsOverviewRow row) {
        // Both sizes are Integer.MIN_VALUE rather than a fixed width and height.
        super(Integer.MIN_VALUE, Integer.MIN_VALUE);
        this.fragment = fragment;
        this.row = row;
    }

    @Override
    public void onResourceReady(Object resource) {
        row.setImageBitmap(fragment.activity, (Bitmap) resource);
    }

    /**
     * Does nothing when the load is cleared; the row's image stays as set.
     */
    @Override
    public void onLoadCleared(Drawable placeholder) {
    }
}
