package app.core;

/**
 * Base of the unchecked exceptions of the table mapping.
 */
public class BaseException extends RuntimeException {
}
