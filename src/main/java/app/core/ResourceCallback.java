package app.core;

/**
 * Receives an engine load's outcome: the resource with its data source, or the failure.
 */
public interface ResourceCallback {
    void onResourceReceived(Image resource, int dataSource, boolean loadedFromAlternateKey);

    void onLoadFailed(GlideException exception, int logLevel);
}
