package app.core;

/**
 * One stream of a framed connection. errorCode is non-zero once the stream was reset;
 * unacknowledgedBytes counts bytes read but not yet acknowledged by a window update.
 */
public final class FramedStream {
    public final int id;
    public final FramedConnection connection;
    public final AsyncTimeout readTimeout = new AsyncTimeout();
    public int errorCode;
    public long unacknowledgedBytes;

    public FramedStream(int id, FramedConnection connection) {
        this.id = id;
        this.connection = connection;
        synchronized (connection) {
            connection.streams.put(id, this);
        }
    }

    /** Drops a closed stream from its connection. */
    public static void removeFromConnection(FramedStream stream) {
        synchronized (stream.connection) {
            stream.connection.streams.remove(stream.id);
        }
    }
}
