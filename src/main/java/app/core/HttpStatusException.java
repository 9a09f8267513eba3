/*
 * IOException whose message ends with the status code, for example "Bad response, status code:
 * 404", and which keeps the given cause.
 */
package app.core;

import java.io.IOException;

public final class HttpStatusException extends IOException {
    private static final long serialVersionUID = 1L;

    public HttpStatusException(int statusCode, IOException cause, String message) {
        super(message + ", status code: " + statusCode, cause);
    }
}
