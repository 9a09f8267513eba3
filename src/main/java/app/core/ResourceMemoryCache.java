package app.core;

/**
 * The engine's memory cache of finished resources, sized in bytes; evicted resources go to the
 * eviction listener.
 */
public final class ResourceMemoryCache extends LruCache {
    public CacheEvictionListener evictionListener;

    public ResourceMemoryCache(long maxSize) {
        super(maxSize);
    }

    @Override
    public int getSize(Object item) {
        return item == null ? 1 : ((Image) item).getSize();
    }

    @Override
    public void entryRemoved(Object key, Object item) {
        if (evictionListener != null && item != null) {
            evictionListener.onResourceRemoved((Image) item);
        }
    }
}
