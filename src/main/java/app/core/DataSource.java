package app.core;

/**
 * Told the size a target wants, once the target knows it.
 */
public interface DataSource {
    void onSizeReady(int width, int height);
}
