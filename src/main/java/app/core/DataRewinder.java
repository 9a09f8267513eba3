package app.core;

import java.io.IOException;

/**
 * Gives data back at its start before each read (a data rewinder), and frees it at the end.
 */
public interface DataRewinder {
    Object rewindAndGet() throws IOException;

    void cleanup();
}
