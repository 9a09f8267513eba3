package app.core;

/**
 * Which data goes to the disk cache. NONE caches nothing; AUTOMATIC caches remote source data.
 */
public final class CacheStrategy {
    public static final CacheStrategy NONE = new CacheStrategy(false);
    public static final CacheStrategy AUTOMATIC = new CacheStrategy(true);
    public final boolean cachesRemoteData;

    public CacheStrategy(boolean cachesRemoteData) {
        this.cachesRemoteData = cachesRemoteData;
    }

    /** Data source 2 is remote. */
    public boolean isDataCacheable(int dataSource) {
        return cachesRemoteData && dataSource == 2;
    }
}
