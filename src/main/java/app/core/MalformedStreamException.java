package app.core;

import java.io.IOException;

/**
 * A multipart stream is not in the expected form, or ends too early.
 */
public final class MalformedStreamException extends IOException {
    private static final long serialVersionUID = 6466926458059796677L;

    public MalformedStreamException(String message) {
        super(message);
    }
}
