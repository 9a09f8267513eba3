package app.core;

/**
 * Told by a data fetcher generator how a fetch went: the data is ready, the fetch failed, or the
 * job must run again on the source executor. The int arguments are data sources (see Fetcher).
 */
public interface FetcherReadyCallback {
    void onDataFetcherFailed(Key sourceKey, Exception exception, Fetcher fetcher, int dataSource);

    void onDataFetcherReady(Key sourceKey, Object data, Fetcher fetcher, int dataSource, Key attemptedKey);

    void reschedule();
}
