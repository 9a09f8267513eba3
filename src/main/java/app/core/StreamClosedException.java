package app.core;

import java.io.IOException;

/**
 * Thrown when a part stream is read or skipped after it was closed.
 */
public final class StreamClosedException extends IOException {

}
