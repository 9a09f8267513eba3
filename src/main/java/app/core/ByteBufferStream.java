/*
 * Exposes a ByteBuffer as an InputStream whose reads advance the buffer's own position, so buffer
 * and stream share one read cursor; mark records that position and reset returns to it.
 */
package app.core;

import java.io.InputStream;
import java.nio.ByteBuffer;

/**
 * Reads a byte buffer as a stream, with mark and reset.
 */
public final class ByteBufferStream extends InputStream {
    public final ByteBuffer buffer;
    public int markPos = -1;

    public ByteBufferStream(ByteBuffer buffer) {
        this.buffer = buffer;
    }

    @Override
    public int read() {
        // Masks to 0..255 so a byte of 0xFF reads as 255 rather than -1, which would signal end of
        // stream.
        return buffer.hasRemaining() ? buffer.get() & 0xFF : -1;
    }

    @Override
    public int read(byte[] b, int off, int len) {
        if (!buffer.hasRemaining()) {
            return -1;
        }
        int count = Math.min(len, buffer.remaining());
        buffer.get(b, off, count);
        return count;
    }

    @Override
    public int available() {
        return buffer.remaining();
    }

    @Override
    public synchronized void mark(int readLimit) {
        markPos = buffer.position();
    }

    @Override
    public boolean markSupported() {
        return true;
    }

    @Override
    public synchronized void reset() {
        // Before any mark, reset leaves the position unchanged rather than failing.
        if (markPos != -1) {
            buffer.position(markPos);
        }
    }
}
