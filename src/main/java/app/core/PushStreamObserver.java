package app.core;

/**
 * Decides about streams the server pushes.
 */
public interface PushStreamObserver {
}
