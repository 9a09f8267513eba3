package app.core;

import java.io.File;

/**
 * The disk cache's file access: deletes files, and as a sink it discards everything written to
 * it.
 */
public final class FileSystem implements DataSink {

    /** Deletes file; a file that is already gone is fine. */
    public void delete(File file) {
        file.delete();
    }

    @Override
    public void write(Buffer2 source, long byteCount) {
        source.skip(byteCount);
    }

    @Override
    public void flush() {
    }

    @Override
    public void close() {
    }

    @Override
    public IoTimeout timeout() {
        return new IoTimeout();
    }
}
