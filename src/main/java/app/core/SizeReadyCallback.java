package app.core;

/**
 * Told the size a target wants, once the target knows it.
 */
public interface SizeReadyCallback {
    void onSizeReady(int width, int height);
}
