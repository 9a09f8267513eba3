/*
 * Recycles byte[] and int[] buffers, grouped by class and length. groupedMap holds the arrays,
 * keyPool supplies their lookup keys, and sortedSizes counts how many arrays of each length are
 * pooled. get searches sortedSizes for the nearest usable length before asking groupedMap. put
 * adds an array and then evicts through groupedMap.removeLast until the byte total fits maxSize.
 * Every public method that changes state is synchronized.
 */
package app.core;

import java.lang.reflect.Array;
import java.util.HashMap;
import java.util.TreeMap;

/**
 * A pool of byte[] and int[] buffers, up to maxSize bytes, grouped by length; the least recently
 * used length is evicted first. get hands out an array at least as long as asked, at most 8 times.
 */
public final class LruArrayPool {
    public final int maxSize;
    public int currentSize;
    public final AppActionHelper groupedMap = new AppActionHelper(6);
    public final CacheKeyPool keyPool = new CacheKeyPool();
    public final HashMap<Class, TreeMap<Integer, Integer>> sortedSizes = new HashMap<>();

    public LruArrayPool(int maxSize) {
        this.maxSize = maxSize;
    }

    public synchronized Object get(int size, Class arrayClass) {
        TreeMap<Integer, Integer> sizes = sizesFor(arrayClass);
        Integer possible = sizes.ceilingKey(size);
        // Asking for 100 accepts a pooled length up to 800, so 512 is reused but 900 is not and a
        // new array is allocated; callers can get an array longer than requested.
        if (possible != null && possible <= size * 8) {
            Object array = groupedMap.get(keyPool.get(possible, arrayClass));
            if (array != null) {
                currentSize -= byteSize(array);
                decrementSize(possible, arrayClass);
                return array;
            }
        }
        // Any class other than int[] gets a new byte[] of exactly the requested length.
        return arrayClass == int[].class ? new int[size] : new byte[size];
    }

    public synchronized void put(Object array) {
        int length = Array.getLength(array);
        int bytes = byteSize(array);
        // Arrays larger than half the pool are not kept; with maxSize 4096, an int[600] takes 2400
        // bytes and is dropped.
        if (bytes > maxSize / 2) {
            return;
        }
        groupedMap.put(keyPool.get(length, array.getClass()), array);
        TreeMap<Integer, Integer> sizes = sizesFor(array.getClass());
        Integer current = sizes.get(length);
        sizes.put(length, current == null ? 1 : current + 1);
        currentSize += bytes;
        while (currentSize > maxSize) {
            Object evicted = groupedMap.removeLast();
            if (evicted == null) {
                // A null from removeLast means nothing is left to evict, which ends the loop even
                // if the size is still over.
                break;
            }
            currentSize -= byteSize(evicted);
            decrementSize(Array.getLength(evicted), evicted.getClass());
        }
    }

    public void release(Object array) {
        put(array);
    }

    public synchronized void clearMemory() {
        while (groupedMap.removeLast() != null) {
        }
        sortedSizes.clear();
        currentSize = 0;
    }

    private TreeMap<Integer, Integer> sizesFor(Class arrayClass) {
        TreeMap<Integer, Integer> sizes = sortedSizes.get(arrayClass);
        if (sizes == null) {
            sizes = new TreeMap<>();
            sortedSizes.put(arrayClass, sizes);
        }
        return sizes;
    }

    private void decrementSize(int length, Class arrayClass) {
        TreeMap<Integer, Integer> sizes = sizesFor(arrayClass);
        Integer current = sizes.get(length);
        if (current == null) {
            return;
        }
        if (current == 1) {
            // A length whose count reaches zero is removed, so ceilingKey never offers a length
            // with no arrays behind it.
            sizes.remove(length);
        } else {
            sizes.put(length, current - 1);
        }
    }

    private static int byteSize(Object array) {
        // An int[] counts as 4 bytes per element and any other array as 1.
        return Array.getLength(array) * (array instanceof int[] ? 4 : 1);
    }
}
