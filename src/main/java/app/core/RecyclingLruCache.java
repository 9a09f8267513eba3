/*
 * An LruCache that, when an entry leaves, puts its key back into the shared CacheKey queue,
 * locking that queue first so the key can be reused.
 */
package app.core;

import java.util.ArrayDeque;

public final class RecyclingLruCache extends LruCache {
    public RecyclingLruCache(long j) {
        super(j);
    }

    @Override // app.core.LruCache
    public final void entryRemoved(Object obj, Object obj2) {
        CacheKey recyclableItem = (CacheKey) obj;
        recyclableItem.getClass();
        ArrayDeque arrayDeque = CacheKey.KEY_QUEUE;
        synchronized (arrayDeque) {
            arrayDeque.offer(recyclableItem);
        }
    }
}
