/*
 * Runs as a named task that sends a flow-control window update of increment for streamId through
 * the connection's writer. Any IOException is dropped, so a failed write is not reported.
 */
package app.core;

import java.io.IOException;

public final class WindowUpdateTask extends NamedRunnable {
    public final FramedConnection connection;
    public final int streamId;
    public final long increment;

    public WindowUpdateTask(FramedConnection connection, Object[] name, int streamId, long increment) {
        super("OkHttp Window Update %s stream %d", name);
        this.connection = connection;
        this.streamId = streamId;
        this.increment = increment;
    }

    @Override
    public final void runTask() {
        try {
            this.connection.writer.windowUpdate(this.streamId, this.increment);
        } catch (IOException ignored) {
        }
    }
}
