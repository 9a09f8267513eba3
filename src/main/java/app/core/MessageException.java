package app.core;

import java.io.IOException;

/**
 * Carries an ExceptionBase through stream methods that may only throw IOException.
 */
public final class MessageException extends IOException {
    public MessageException(ExceptionBase cause) {
        super(cause.getMessage(), cause);
    }
}
