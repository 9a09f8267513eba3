/*
 * Plain holder for one connection's state: the socket, its address, buffered source and sink, the
 * frame and push listeners, and a closed flag.
 */
package app.core;

import java.net.Socket;

public final class ConnectionInfo {
    public String address;
    public BufferedSource source;
    public FrameHandler listener;
    public BufferedSink sink;
    public Socket socket;
    public boolean closed;
    public PushStreamObserver pushObserver;
}
