package app.core;

/**
 * Fetches the data of one load: loadData hands it to the callback, cleanup frees it.
 */
public interface Fetcher {
    void loadData(Priority priority, DataCallback callback);

    void cleanup();

    void cancel();

    Class getDataClass();

    /** 1 local, 2 remote, 3 data disk cache, 4 resource disk cache, 5 memory cache. */
    int getDataSource();
}
