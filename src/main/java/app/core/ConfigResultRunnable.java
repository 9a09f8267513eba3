package app.core;

/**
 * Hands a fetched config to its callback on the main thread. Tags: 0 redeem, 1 status.
 */
public final class ConfigResultRunnable implements Runnable {
    public final LoadCallback callback;
    public final AppConfig config;
    public final int tag;

    public ConfigResultRunnable(LoadCallback callback, AppConfig config, int tag) {
        this.callback = callback;
        this.config = config;
        this.tag = tag;
    }

    @Override
    public final void run() {
        callback.onSuccess(config);
    }
}
