package app.core;

import java.io.IOException;

/**
 * A checked I/O failure that carries only a message, so callers must catch or declare it.
 */
public final class FrameException extends IOException {
    private static final long serialVersionUID = 6466926458059796677L;

    public FrameException(String message) {
        super(message);
    }
}
