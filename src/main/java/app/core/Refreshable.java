package app.core;

import java.util.ArrayList;

/**
 * Receives the pending user uploads (BackgroundTask 22).
 */
public interface Refreshable {
    void onPendingLoaded(ArrayList items);

    void onLoadFailed();

    /**
     * The server answered with an HTTP error.
     */
    void refresh();
}
