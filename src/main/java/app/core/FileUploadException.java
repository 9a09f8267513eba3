package app.core;

/**
 * A multipart request could not be read.
 */
public class FileUploadException extends Exception {
    public FileUploadException(String message) {
        super(message);
    }
}
