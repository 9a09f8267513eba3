package app.core;

/**
 * Refuses every stream the peer opens (REFUSED_STREAM).
 */
public final class NoOpListener extends FrameHandler {
    @Override
    public void onData(FramedStream stream) {
        synchronized (stream) {
            stream.errorCode = 11;
            stream.notifyAll();
        }
    }
}
