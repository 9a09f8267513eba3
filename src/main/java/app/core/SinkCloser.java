package app.core;

import java.io.Closeable;

public abstract class SinkCloser implements Closeable {

    @Override
    public final void close() {
        ByteUtils.closeQuietly(getSink());
    }

    public abstract BufferedSource getSink();

    public abstract long getSize();

}
