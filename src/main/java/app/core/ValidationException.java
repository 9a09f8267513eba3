/*
 * Unchecked exception that carries a reason message, so callers need not declare it.
 */
package app.core;

public final class ValidationException extends RuntimeException {
    private static final long serialVersionUID = -2556382523004027815L;

    public ValidationException(String reason) {
        super(reason);
    }
}
