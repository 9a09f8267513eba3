package app.core;

/**
 * How a pooled task runs: with StrictMode network checks or not, and where its errors go.
 */
public final class TaskConfig {
    public boolean strictMode;
    public ErrorHandler errorHandler;

    public interface ErrorHandler {
        void onError(Throwable throwable);
    }
}
