/*
 * Builds keys for a cache of model objects. obtain reuses a free key from the shared KEY_QUEUE, or
 * makes a new one, and fills it with the model, its hash code as size and its runtime class.
 * equals compares all three fields, while hashCode mixes only size and class, so equal keys always
 * hash alike.
 */
package app.core;

import java.util.ArrayDeque;

public final class CacheKey implements PoolableKey {
    /** Free keys of model caches (keys with a model), reused by obtain. */
    public static final ArrayDeque KEY_QUEUE = new ArrayDeque();
    public final CacheKeyPool pool;
    public int size;
    public Class<?> arrayClass;
    public Object model;

    /** A key for a cached model, taken from KEY_QUEUE when one is free. */
    public static CacheKey obtain(Object model) {
        CacheKey key;
        // KEY_QUEUE is shared between threads, so the poll runs under its monitor; the key's
        // fields are filled after the lock is released.
        synchronized (KEY_QUEUE) {
            key = (CacheKey) KEY_QUEUE.poll();
        }
        if (key == null) {
            key = new CacheKey(null);
        }
        key.model = model;
        // The model must be non-null here; size takes its hash, so keys for equal models also get
        // equal sizes.
        key.size = model.hashCode();
        key.arrayClass = model.getClass();
        return key;
    }

    public CacheKey(CacheKeyPool pool) {
        this.pool = pool;
    }

    @Override
    public void offer() {
        pool.offer(this);
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof CacheKey) {
            CacheKey other = (CacheKey) o;
            return size == other.size && arrayClass == other.arrayClass && GlideRegistry.equalsNullSafe(model, other.model);
        }
        return false;
    }

    @Override
    public int hashCode() {
        int result = size;
        result = 31 * result + (arrayClass != null ? arrayClass.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return new StringBuilder("Key{size=").append(size).append("array=").append(arrayClass).append("}").toString();
    }
}
