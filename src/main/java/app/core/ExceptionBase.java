package app.core;

/**
 * A multipart request could not be read.
 */
public class ExceptionBase extends Exception {
    public ExceptionBase(String message) {
        super(message);
    }
}
