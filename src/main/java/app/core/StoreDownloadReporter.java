package app.core;

/**
 * Reports a finished store download to the server (POST /api/store/download/{id}), which counts
 * it. The answer is not used.
 */
public final class StoreDownloadReporter implements Runnable {
    public final long appId;

    public StoreDownloadReporter(long appId) {
        this.appId = appId;
    }

    @Override
    public final void run() {
        try {
            AppClient.postQuietly(ApiService.getBaseUrl() + "/store/download/" + appId);
        } catch (IllegalStateException e) {
            // ApiService was not initialised yet.
            e.getMessage();
        }
    }
}
