/*
 * Exception whose message is kept only in its own public field, since the constructor calls the
 * superclass with no arguments. printStackTrace ends by deferring to the superclass.
 */
package app.core;

public final class FieldMessageException extends BaseException {
    private static final long serialVersionUID = 1;
    public final String message;

    public FieldMessageException(String message) {
        this.message = message;
    }

    @Override 
    public final void printStackTrace() {
        if (this.message != null) {
            System.err.getClass();
        }
        super.printStackTrace();
    }
}
