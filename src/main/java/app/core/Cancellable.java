package app.core;

/**
 * Two operations: request cancellation and query whether it was requested.
 */
public interface Cancellable {
    void cancel();

    boolean isCancelled();
}
