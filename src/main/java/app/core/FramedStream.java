package app.core;

/**
 * One stream of a framed connection. errorCode is non-zero once the stream was reset;
 * unacknowledgedBytes counts bytes read but not yet acknowledged by a window update.
 */
public final class FramedStream {
    public final int id;
    public final FramedConnection pool;
    public final AsyncTimeout readTimeout = new AsyncTimeout();
    public int errorCode;
    public long unacknowledgedBytes;

    public FramedStream(int id, FramedConnection pool) {
        this.id = id;
        this.pool = pool;
        synchronized (pool) {
            pool.streams.put(id, this);
        }
    }

    /** Drops a closed stream from its connection. */
    public static void releaseConnection(FramedStream stream) {
        synchronized (stream.pool) {
            stream.pool.streams.remove(stream.id);
        }
    }
}
