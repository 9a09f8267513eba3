/*
 * Bitmap cache built on MemoryCache with the given maxSize; its entryRemoved hook does nothing
 * with the removed bitmap.
 */
package app.core;

import android.graphics.Bitmap;

public final class BitmapCache extends MemoryCache {
    @Override
    public final void entryRemoved(Bitmap bitmap) {
    }

    public BitmapCache(int maxSize) {
        super(maxSize);
    }
}
