package app.core;

import java.io.Closeable;

/**
 * Supplies bytes into a Buffer2; read returns -1 at the end.
 */
public interface Source extends Closeable {
    long read(Buffer2 sink, long byteCount);

    IoTimeout timeout();

    @Override
    void close();
}
