package app.core;

import java.io.IOException;

/**
 * Carries a FileUploadException through stream methods that may only throw IOException.
 */
public final class MessageException extends IOException {
    public MessageException(FileUploadException cause) {
        super(cause.getMessage(), cause);
    }
}
