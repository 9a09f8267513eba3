/*
 * A transformation that returns the image it is given untouched, whatever size is requested.
 */
package app.core;

import android.content.Context;

import java.security.MessageDigest;

/**
 * Leaves the resource as it is.
 */
public final class NoOpTransformation implements FrameTransformation {
    public static final NoOpTransformation INSTANCE = new NoOpTransformation();

    @Override
    public Image transform(Context context, Image image, int width, int height) {
        return image;
    }

    /**
     * Adds nothing, so the cache key is unchanged.
     */
    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
    }
}
