package app.core;

import java.io.IOException;

/**
 * Carries a FileUploadException through stream methods that may only throw IOException.
 */
public final class FileUploadIOException extends IOException {
    public FileUploadIOException(FileUploadException cause) {
        super(cause.getMessage(), cause);
    }
}
