/*
 * get reuses a queued key or creates one, then sets its size and class; offer returns keys for
 * reuse.
 */
package app.core;

import java.util.ArrayDeque;

/**
 * Reuses array-pool keys.
 */
public final class CacheKeyPool {
    public final ArrayDeque<CacheKey> keys = new ArrayDeque<>();

    public synchronized CacheKey get(int size, Class arrayClass) {
        CacheKey key = keys.poll();
        if (key == null) {
            key = new CacheKey(this);
        }
        key.size = size;
        key.arrayClass = arrayClass;
        return key;
    }

    public synchronized void offer(CacheKey key) {
        // Keeps at most 20 keys; any extra key is dropped.
        if (keys.size() < 20) {
            keys.offer(key);
        }
    }
}
