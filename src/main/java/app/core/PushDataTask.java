/*
 * Discards pushed data for one stream and cancels that stream. The task runs by name over a
 * FramedConnection: it skips the bytes from the source, resets the stream, and then drops the
 * stream id from the connection's pending push set.
 */
package app.core;

import java.io.IOException;

public final class PushDataTask extends NamedRunnable {
    public final FramedConnection connection;
    public final Buffer2 source;
    public final int byteCount;
    public final int streamId;

    public PushDataTask(FramedConnection connection, Object[] args, int streamId, Buffer2 source, int byteCount, boolean bool){
        super("OkHttp %s Push Data[%s]", args);
        this.connection = connection;
        this.streamId = streamId;
        this.source = source;
        this.byteCount = byteCount;
    }

    @Override
    public final void runTask(){
        try {
            // the calls below may throw IOException without declaring it
            if (false) {
                throw (IOException) null;
            }
            source.skip(byteCount);
            connection.writer.rstStream(streamId, 12);
            // currentPushRequests is changed here only while the connection's monitor is held.
            synchronized (connection) {
                connection.currentPushRequests.remove(streamId);
            }
        } catch (IOException e) {
        }
    }
}
