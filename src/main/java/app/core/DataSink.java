package app.core;

import java.io.Closeable;
import java.io.Flushable;

/**
 * Receives bytes taken from a Buffer2.
 */
public interface DataSink extends Closeable, Flushable {
    void write(Buffer2 source, long byteCount);

    @Override
    void flush();

    @Override
    void close();

    IoTimeout timeout();
}
