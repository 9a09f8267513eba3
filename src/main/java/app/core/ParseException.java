package app.core;

/**
 * An XML document could not be read or parsed; the cause is kept.
 */
public class ParseException extends Exception {
    public ParseException(Throwable cause) {
        super(cause);
    }
}
