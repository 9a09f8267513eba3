/*
 * Pools mutable bitmaps for reuse, grouping them by width, height and config, with a size limit of
 * maxSize bytes. put adds a bitmap, and getDirty pops one of matching shape or allocates a new
 * one. get does the same and then clears the pixels. trimToSize evicts from the least recently
 * used group first, recycling each bitmap it removes.
 */
package app.core;

import android.graphics.Bitmap;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;

/**
 * Keeps mutable bitmaps for reuse, up to maxSize bytes, by width, height and config; the least
 * recently used group is evicted (and recycled) first.
 */
public final class LruBitmapPool implements BitmapPool {
    public final long maxSize;
    public long currentSize;
    /**
     * Access order is on, so each lookup in getDirty or put moves that group to the end, and
     * iteration starts from the least recently used group.
     */
    public final LinkedHashMap<String, ArrayDeque<Bitmap>> groups = new LinkedHashMap<>(16, 0.75f, true);

    public LruBitmapPool(long maxSize) {
        this.maxSize = maxSize;
    }

    private static String keyOf(int width, int height, Bitmap.Config config) {
        // A 100 by 50 ARGB_8888 bitmap gets the key "100x50:ARGB_8888".
        return width + "x" + height + ":" + config;
    }

    @Override
    public synchronized void put(Bitmap bitmap) {
        // A bitmap that is recycled, immutable, or larger than the whole pool is refused and
        // recycled at once.
        if (bitmap == null || bitmap.isRecycled() || !bitmap.isMutable() || bitmap.getAllocationByteCount() > maxSize) {
            if (bitmap != null) {
                bitmap.recycle();
            }
            return;
        }
        String key = keyOf(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());
        ArrayDeque<Bitmap> group = groups.get(key);
        if (group == null) {
            group = new ArrayDeque<>();
            groups.put(key, group);
        }
        group.push(bitmap);
        currentSize += bitmap.getAllocationByteCount();
        trimToSize(maxSize);
    }

    @Override
    public Bitmap get(int width, int height, Bitmap.Config config) {
        Bitmap bitmap = getDirty(width, height, config);
        // A pooled bitmap still holds its old pixels, so get fills it with 0 (transparent);
        // getDirty skips this for callers that draw over every pixel.
        bitmap.eraseColor(0);
        return bitmap;
    }

    @Override
    public synchronized Bitmap getDirty(int width, int height, Bitmap.Config config) {
        // A null config is treated as ARGB_8888, both for the lookup and for a new allocation.
        Bitmap.Config wanted = config != null ? config : Bitmap.Config.ARGB_8888;
        ArrayDeque<Bitmap> group = groups.get(keyOf(width, height, wanted));
        if (group != null && !group.isEmpty()) {
            // Bitmaps are pushed and popped at the front, so the most recently pooled bitmap of a
            // group is reused first, while trimming removes from the back.
            Bitmap bitmap = group.pop();
            currentSize -= bitmap.getAllocationByteCount();
            return bitmap;
        }
        return Bitmap.createBitmap(width, height, wanted);
    }

    @Override
    public void trimMemory(int level) {
        // Level 40 or higher empties the pool, 20 to 39 trims it to half of maxSize, and lower
        // levels do nothing.
        if (level >= 40) {
            clearMemory();
        } else if (level >= 20) {
            trimToSize(maxSize / 2);
        }
    }

    @Override
    public void clearMemory() {
        trimToSize(0);
    }

    private synchronized void trimToSize(long size) {
        Iterator<ArrayDeque<Bitmap>> it = groups.values().iterator();
        while (currentSize > size && it.hasNext()) {
            ArrayDeque<Bitmap> group = it.next();
            while (currentSize > size && !group.isEmpty()) {
                Bitmap evicted = group.removeLast();
                currentSize -= evicted.getAllocationByteCount();
                evicted.recycle();
            }
            // A group that trimming empties is dropped from the map; groups emptied by getDirty
            // stay until a trim reaches them.
            if (group.isEmpty()) {
                it.remove();
            }
        }
    }
}
