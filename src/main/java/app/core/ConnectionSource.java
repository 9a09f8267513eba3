/*
 * Exposes one multiplexed stream's incoming bytes as a Source. Readers block on the stream's
 * monitor until readBuffer holds data, or until the stream finishes, closes or is reset, and then
 * drain up to the requested count. Each read adds the bytes to a per-stream counter and to a
 * connection-wide counter. When either counter reaches half the window size, a WindowUpdateTask is
 * queued and that counter is zeroed. close() marks the source closed and wakes any blocked reader.
 */
package app.core;

import java.io.IOException;
import java.io.InterruptedIOException;

public final class ConnectionSource implements Source {
  public final long timeout;

  public final FramedStream stream;
  public boolean closed;
  public boolean finished;

  public final Buffer2 pendingBuffer;
  public final Buffer2 readBuffer;

  public ConnectionSource(FramedStream stream, long timeout) {
    this.pendingBuffer = new Buffer2();
    this.readBuffer = new Buffer2();
    this.stream = stream;
    this.timeout = timeout;
  }

  @Override
  public final IoTimeout timeout() {
    return stream.readTimeout;
  }

  @Override public final long read(Buffer2 sink, long byteCount) {
    try {
    if (byteCount < 0) throw new IllegalArgumentException("byteCount < 0: " + byteCount);

    long read;
    synchronized (stream) {
      stream.readTimeout.enter();
      try {
        // Waits on the stream's monitor, so whoever fills readBuffer or sets finished, closed or
        // errorCode must notify on the stream to end the wait.
        while (readBuffer.size == 0) {
          if (finished) break;
          if (closed) break;
          if (stream.errorCode != 0) break;
          try {
            stream.wait();
          } catch (InterruptedException e) {
            throw new InterruptedIOException();
          }
        }
      } finally {
        stream.readTimeout.exitThrowing(true);
      }
      if (closed) throw new IOException("stream closed");
      if (stream.errorCode != 0) {
        int errorCode = stream.errorCode;
        throw new StreamIOException("stream was reset: " + errorCode);
      }
      // An empty buffer at this point means the stream finished with no data left, which is
      // reported as end of stream (-1).
      if (readBuffer.size == 0) return -1;
      read = readBuffer.read(sink, Math.min(byteCount, readBuffer.size));
      stream.unacknowledgedBytes += read;
      // Example: with a window size of 65536 the threshold is 32768. Reads of 20000 and then 15000
      // bring the count to 35000, so one update for 35000 is queued and the count restarts at 0.
      if (stream.unacknowledgedBytes >= stream.connection.settings.getWindowSize() / 2) {
        stream.connection.EXECUTOR.execute(new WindowUpdateTask(stream.connection, new Object[] {stream.connection.connectionName, stream.id}, stream.id, stream.unacknowledgedBytes));
        stream.unacknowledgedBytes = 0;
      }
    }

    synchronized (stream.connection) {
      stream.connection.windowUpdates += read;
      if ( (stream.connection.windowUpdates) >= stream.connection.settings.getWindowSize() / 2) {
        // The same rule applies to the whole connection, and its update is sent with stream id 0.
        stream.connection.EXECUTOR.execute(new WindowUpdateTask(stream.connection, new Object[] {stream.connection.connectionName, 0}, 0, stream.connection.windowUpdates));
        stream.connection.windowUpdates = 0;
      }
    }

    return read;
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  @Override public final void close() {
    synchronized (stream) {
      closed = true;
      readBuffer.clear();
      // Wakes any reader blocked in read() so that it sees closed and throws "stream closed".
      stream.notifyAll();
    }
    
    FramedStream.removeFromConnection(stream);
  }

  // Rethrows checked exceptions without declaring them.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
