/*
 * When the timeout fires, closes the wrapped socket so that blocking reads or writes on it end. A
 * failure to close is logged rather than raised, and the timeout is reported as a
 * SocketTimeoutException.
 */
package app.core;

import java.io.IOException;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.logging.Level;

public final class SocketAsyncTimeout extends AsyncTimeout {

    public final Socket socket;

    public SocketAsyncTimeout(Socket socket) {
        this.socket = socket;
    }

    @Override
    public void timedOut() {
        try {
            this.socket.close();
        } catch (Exception e) {
            Logging.LOGGER.log(Level.WARNING, "Failed to close timed out socket " + this.socket, e);
        } catch (AssertionError e) {
            // 仅当错误信息包含 getsockname failed 时记录日志，其余 AssertionError 继续抛出
            if (e.getCause() != null && e.getMessage() != null
                    && e.getMessage().contains("getsockname failed")) {
                // Both a cause and a message are required; an AssertionError lacking either one is
                // rethrown below.
                Logging.LOGGER.log(Level.WARNING, "Failed to close timed out socket " + this.socket, e);
                return;
            }
            throw e;
        }
    }

    @Override
    public IOException newTimeoutException(IOException cause) {
        // The message is always "timeout", and the given cause is attached only when it is
        // non-null.
        SocketTimeoutException ioe = new SocketTimeoutException("timeout");
        if (cause != null) {
            ioe.initCause(cause);
        }

        return ioe;
    }
}
