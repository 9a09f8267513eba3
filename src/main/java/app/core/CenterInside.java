/*
 * Bitmap transformation that shrinks an image through BitmapUtils.scaleToFit only when it is wider
 * or taller than the requested size, and returns smaller images unchanged.
 */
package app.core;

import android.graphics.Bitmap;
import android.util.Log;

import java.security.MessageDigest;

public final class CenterInside extends BitmapTransformation {
    public static final byte[] ID = "com.bumptech.glide.load.resource.bitmap.CenterInside".getBytes(Key.CHARSET);

    @Override // app.core.BitmapTransformation
    public final Bitmap transform(BitmapPool bitmapPool, Bitmap bitmap, int outWidth, int outHeight) {
        // Both sides must fit: 400x300 into 500x500 is returned as is, while 600x300 into 500x500
        // is scaled.
        if (bitmap.getWidth() <= outWidth && bitmap.getHeight() <= outHeight) {
            Log.isLoggable("TransformationUtils", 2);
        } else {
            Log.isLoggable("TransformationUtils", 2);
            bitmap = BitmapUtils.scaleToFit(bitmapPool, bitmap, outWidth, outHeight);
        }
        return bitmap;
    }

    @Override
    public final boolean equals(Object obj) {
        // All instances are interchangeable, matching the fixed hash and the constant ID written
        // to the disk cache key.
        return obj instanceof CenterInside;
    }

    @Override
    public final int hashCode() {
        return -670243078;
    }

    @Override
    public final void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update(ID);
    }
}
