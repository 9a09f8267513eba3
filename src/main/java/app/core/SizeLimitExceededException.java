/*
 * Upload exception that carries only a message. It declares a fixed serialVersionUID so that
 * serialized forms stay compatible.
 */
package app.core;

public final class SizeLimitExceededException extends FileUploadException {
    private static final long serialVersionUID = -2474893167098052828L;

    public SizeLimitExceededException(String message) {
        super(message);
    }
}
