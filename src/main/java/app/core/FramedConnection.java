package app.core;

import java.util.HashMap;
import java.util.HashSet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * One framed (SPDY) connection: its frame writer, its open streams by id, the peer's settings, the
 * push streams being discarded, and the bytes read but not yet acknowledged connection-wide.
 */
public final class FramedConnection {
    public static final ExecutorService EXECUTOR = new ThreadPoolExecutor(0, Integer.MAX_VALUE, 60L, TimeUnit.SECONDS,
            new SynchronousQueue(), new NamedThreadFactory("OkHttp FramedConnection", true));
    public final String connectionName;
    public final FrameWriter writer;
    public final HashMap streams = new HashMap();
    public final HashSet currentPushRequests = new HashSet();
    public final Settings settings = new Settings();
    public long windowUpdates;

    public FramedConnection(String connectionName, FrameWriter writer) {
        this.connectionName = connectionName;
        this.writer = writer;
    }
}
