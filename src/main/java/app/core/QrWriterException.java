package app.core;

/**
 * The QR encoder could not encode its content.
 */
public class QrWriterException extends Exception {
    public QrWriterException(String message) {
        super(message);
    }
}
