package app.core;

/**
 * Told when the memory cache evicts a resource; the evicted resource is recycled.
 */
public interface CacheEvictionListener {
    default void onResourceRemoved(Image resource) {
        resource.recycle();
    }
}
