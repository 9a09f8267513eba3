package app.core;

/**
 * Callbacks for one fetch: start, success with the byte count, or failure with a retry count.
 */
public interface DownloadListener2 {
    void onFailure(Key request, Exception exception, Fetcher dataSource, int retryCount);

    void onSuccess(Key request, Object result, Fetcher dataSource, int bytesRead, Key newFuture);

    void onStart();
}
