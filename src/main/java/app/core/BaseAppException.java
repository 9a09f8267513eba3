package app.core;

/**
 * Base of the launcher's unchecked exceptions that carry only a message.
 */
public class BaseAppException extends RuntimeException {
    public BaseAppException(String message) {
        super(message);
    }
}
