/*
 * Runs one write on a framed connection's writer, chosen by kind: 0 sends a stream reset with the
 * stream id and code, and any other value sends a ping under the writer's lock. An IOException
 * from either write is caught and dropped.
 */
package app.core;

import java.io.IOException;

public final class ConnectionTask extends NamedRunnable {
  public final int kind;
  public final int streamId;
  public final int code;
  public final FramedConnection connection;

  public ConnectionTask(FramedConnection connection, Object[] args, int streamId, int code, int kind) {
    super(kind == 1 ? "OkHttp %s ping %08x%08x" : "OkHttp %s stream %d", args);
    this.kind = kind;
    this.connection = connection;
    this.streamId = streamId;
    this.code = code;
  }

  @Override
  public final void runTask() {

    if (0 == kind) {
      try {
        connection.writer.rstStream(streamId, code);
      } catch (IOException e) {
      }
      return;
    }
    try {
      synchronized (connection.writer) {
         connection.writer.ping(streamId, code);
      }
    } catch (IOException e) { }


  }
}
