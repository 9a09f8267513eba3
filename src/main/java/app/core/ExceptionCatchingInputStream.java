/*
 * Wraps another InputStream and delegates every call to it. Any IOException thrown by read or skip
 * is stored in exception before being rethrown, so a caller can check for it after reading.
 * Instances go back to a shared static pool through release. The stream field must be set before
 * any call, or the delegation throws NullPointerException.
 */
package app.core;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayDeque;

public final class ExceptionCatchingInputStream extends InputStream {
  public static final ArrayDeque pool = new ArrayDeque<>(0);
  public InputStream stream;
  public IOException exception;

  @Override public int available() throws IOException {
    return stream.available();
  }

  @Override public void close() throws IOException {
    stream.close();
  }

  /**
   * Clears both fields before pooling, so a reused wrapper carries neither the old stream nor its
   * error. Closing is separate: release does not close the stream.
   */
  public void release() {
    exception = null;
    stream = null;
    // ArrayDeque is not thread-safe, so offers to the shared pool lock on it.
    synchronized (pool) {
      pool.offer(this);
    }
  }

  @Override public void mark(int readLimit) {
    stream.mark(readLimit);
  }

  @Override public boolean markSupported() {
    return stream.markSupported();
  }

  @Override public int read() throws IOException {
    try {
      return stream.read();
    } catch (IOException e) {
      exception = e;
      throw e;
    }
  }

  @Override public synchronized void reset() throws IOException {
    stream.reset();
  }

  @Override public long skip(long byteCount) throws IOException {
    try {
      return stream.skip(byteCount);
    } catch (IOException e) {
      exception = e;
      throw e;
    }
  }

  @Override public int read(byte[] buffer) throws IOException {
    try {
      return stream.read(buffer);
    } catch (IOException e) {
      exception = e;
      throw e;
    }
  }

  @Override public int read(byte[] buffer, int byteOffset, int byteCount) throws IOException {
    try {
      return stream.read(buffer, byteOffset, byteCount);
    } catch (IOException e) {
      exception = e;
      throw e;
    }
  }
}
