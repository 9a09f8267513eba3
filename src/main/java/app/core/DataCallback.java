package app.core;

/**
 * Receives a fetcher's data, or the exception that stopped it.
 */
public interface DataCallback {
    void onDataReady(Object data);

    void onLoadFailed(Exception e);
}
