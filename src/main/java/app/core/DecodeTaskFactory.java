package app.core;

/**
 * Pools decode tasks (made by ResultFactory), numbering them in start order.
 */
public final class DecodeTaskFactory {
    public final DiskCacheProvider diskCacheProvider;
    public final FactoryPool pool;
    public int count;

    public DecodeTaskFactory(DiskCacheProvider diskCacheProvider) {
        this.diskCacheProvider = diskCacheProvider;
        this.pool = PoolFactory.create(150, new ResultFactory(this));
    }
}
