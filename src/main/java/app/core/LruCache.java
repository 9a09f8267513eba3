/*
 * Bounded cache of entries, each stored with the size getSize gave when it was added. currentSize
 * is the sum of those sizes. put adds an entry and then trims to maxSize, evicting least recently
 * used entries first. Subclasses override getSize to measure items and entryRemoved to react to
 * replaced or evicted values.
 */
package app.core;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A cache of up to maxSize units (items, or bytes where getSize says so); the least recently used
 * entries go first and are passed to entryRemoved.
 */
public class LruCache {
    /**
     * Access order is on, so get and put move an entry to the end and eviction starts from the
     * oldest access.
     */
    public final LinkedHashMap entries = new LinkedHashMap(100, 0.75f, true);
    public long maxSize;
    public long currentSize;

    public LruCache(long maxSize) {
        this.maxSize = maxSize;
    }

    public static final class Entry {
        public final Object value;
        public final int size;

        public Entry(Object value, int size) {
            this.value = value;
            this.size = size;
        }
    }

    public int getSize(Object item) {
        return 1;
    }

    public void entryRemoved(Object key, Object item) {
    }

    public synchronized Object get(Object key) {
        Entry entry = (Entry) entries.get(key);
        return entry != null ? entry.value : null;
    }

    /** Returns the value the key held before, or null. */
    public synchronized Object put(Object key, Object item) {
        int size = getSize(item);
        // An item at least as large as the whole cache is not stored; it goes straight to
        // entryRemoved, any older value under the key stays, and null is returned. With the
        // default size of 1 and a maxSize of 1, nothing is ever stored.
        if (size >= maxSize) {
            entryRemoved(key, item);
            return null;
        }
        if (item != null) {
            currentSize += size;
        }
        Entry old = (Entry) entries.put(key, item == null ? null : new Entry(item, size));
        if (old != null) {
            currentSize -= old.size;
            // entryRemoved sees a replaced value only when it differs from the new item, so
            // putting an equal value again gives no callback.
            if (!old.value.equals(item)) {
                entryRemoved(key, old.value);
            }
        }
        trimToSize(maxSize);
        return old != null ? old.value : null;
    }

    public synchronized Object remove(Object key) {
        // An explicit remove does not call entryRemoved.
        Entry entry = (Entry) entries.remove(key);
        if (entry == null) {
            return null;
        }
        currentSize -= entry.size;
        return entry.value;
    }

    public synchronized void trimToSize(long size) {
        Iterator it = entries.entrySet().iterator();
        // Trimming stops once currentSize is at or below the target, or when the entries run out.
        while (currentSize > size && it.hasNext()) {
            Map.Entry last = (Map.Entry) it.next();
            Entry entry = (Entry) last.getValue();
            currentSize -= entry.size;
            it.remove();
            entryRemoved(last.getKey(), entry.value);
        }
    }

    public void clearMemory() {
        trimToSize(0);
    }
}
