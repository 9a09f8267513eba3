/*
 * Pools LockedCounter objects. obtain reuses a pooled one or creates a new one, and offer keeps a
 * returned lock only while fewer than ten are held.
 */
package app.core;

import java.util.ArrayDeque;

/**
 * Keeps up to ten released write locks for reuse.
 */
public final class ReusePool {
    public final int kind;
    public final ArrayDeque<LockedCounter> pool = new ArrayDeque<>();

    public ReusePool(int kind) {
        this.kind = kind;
    }

    public LockedCounter obtain() {
        LockedCounter lock;
        synchronized (pool) {
            // poll returns null on an empty pool, and a new lock is then created outside the
            // synchronized block.
            lock = pool.poll();
        }
        return lock != null ? lock : new LockedCounter();
    }

    public void offer(LockedCounter lock) {
        synchronized (pool) {
            // An eleventh lock offered to a full pool is not kept.
            if (pool.size() < 10) {
                pool.offer(lock);
            }
        }
    }
}
