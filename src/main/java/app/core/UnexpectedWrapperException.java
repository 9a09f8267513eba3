/*
 * Unchecked exception wrapping any throwable as its cause, always with the same fixed message.
 */
package app.core;

public final class UnexpectedWrapperException extends RuntimeException {
    private static final long serialVersionUID = -7530898992688511851L;

    public UnexpectedWrapperException(Throwable cause) {
        super("Unexpected exception thrown by non-Glide code", cause);
    }
}
