package app.core;

import java.io.OutputStream;

/**
 * The connection a served reply is written to.
 */
public final class SocketConnection {
    public final OutputStream outputStream;

    public SocketConnection(OutputStream outputStream) {
        this.outputStream = outputStream;
    }
}
