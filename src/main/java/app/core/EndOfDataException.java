package app.core;

import java.io.IOException;

/**
 * The header ended before the reader had its bytes.
 */
public final class EndOfDataException extends IOException {
    public EndOfDataException() {
        super("Unexpectedly reached end of a file");
    }
}
