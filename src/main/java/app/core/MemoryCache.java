package app.core;

import android.graphics.Bitmap;

/**
 * A memory cache of bitmaps sized in bytes; evicted bitmaps go to entryRemoved.
 */
public abstract class MemoryCache extends LruCache {
    public MemoryCache(int maxSize) {
        super(maxSize);
    }

    public abstract void entryRemoved(Bitmap bitmap);

    @Override
    public int getSize(Object item) {
        return ((Bitmap) item).getAllocationByteCount();
    }

    @Override
    public void entryRemoved(Object key, Object item) {
        entryRemoved((Bitmap) item);
    }
}
