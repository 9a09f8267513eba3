package app.core;

import java.net.Socket;

/**
 * Mutable holder for one connection's socket, streams, listener and closed flag.
 */
public final class ConnectionInfo {
    public String address;
    public ByteInput source;
    public ConnectionListener listener;
    public ByteOutput sink;
    public Socket socket;
    public boolean closed;
    public PushStreamObserver pushObserver;
}
