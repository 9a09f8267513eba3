/*
 * Buffers reads from the wrapped stream in one byte array indexed by pos and count, with any mark
 * fixed at index 0. fill either discards the buffer when no valid mark remains or doubles it when
 * full, then appends from the wrapped stream. read, skip and reset all work within that buffer.
 */
package app.core;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * A buffered stream whose buffer grows to keep everything read since the mark, so reset() works
 * up to markLimit bytes back. The first buffer comes from the array pool and goes back on
 * release().
 */
public final class RecyclableStream extends FilterInputStream {
    public byte[] buffer;
    public int count;
    public int pos;
    /**
     * -1 means there is no mark, so reset() throws.
     */
    public int markPos = -1;
    public int markLimit;
    public final LruArrayPool arrayPool;

    public RecyclableStream(InputStream in, LruArrayPool arrayPool) {
        super(in);
        this.arrayPool = arrayPool;
        this.buffer = arrayPool != null ? (byte[]) arrayPool.get(65536, byte[].class) : new byte[65536];
    }

    private int fill() throws IOException {
        // Once pos has moved markLimit bytes past the mark (100 after mark(100)), the mark is
        // dropped and the buffered bytes are discarded.
        if (markPos < 0 || pos - markPos >= markLimit) {
            markPos = -1;
            pos = 0;
            count = 0;
        } else if (count == buffer.length) {
            byte[] bigger = new byte[buffer.length * 2];
            System.arraycopy(buffer, 0, bigger, 0, count);
            buffer = bigger;
        }
        int read = in.read(buffer, count, buffer.length - count);
        if (read > 0) {
            count += read;
        }
        return read;
    }

    @Override
    public synchronized int read() throws IOException {
        if (pos >= count && fill() <= 0) {
            return -1;
        }
        return buffer[pos++] & 0xFF;
    }

    @Override
    public synchronized int read(byte[] b, int off, int len) throws IOException {
        if (len == 0) {
            return 0;
        }
        if (pos >= count && fill() <= 0) {
            return -1;
        }
        // Returns only what is already buffered, so callers may get fewer than len bytes.
        int n = Math.min(len, count - pos);
        System.arraycopy(buffer, pos, b, off, n);
        pos += n;
        return n;
    }

    @Override
    public synchronized long skip(long n) throws IOException {
        if (n <= 0) {
            return 0;
        }
        if (pos >= count && fill() <= 0) {
            return 0;
        }
        int skipped = (int) Math.min(n, count - pos);
        pos += skipped;
        return skipped;
    }

    @Override
    public synchronized int available() throws IOException {
        return (count - pos) + in.available();
    }

    @Override
    public synchronized void mark(int readLimit) {
        // A smaller limit never shrinks an earlier, larger one.
        markLimit = Math.max(markLimit, readLimit);
        if (pos > 0) {
            // Moves the unread bytes to the front so the mark always sits at index 0.
            System.arraycopy(buffer, pos, buffer, 0, count - pos);
            count -= pos;
            pos = 0;
        }
        markPos = 0;
    }

    @Override
    public boolean markSupported() {
        return true;
    }

    @Override
    public synchronized void reset() throws IOException {
        if (markPos < 0) {
            throw new IOException("Mark has been invalidated, pos: " + pos + " markLimit: " + markLimit);
        }
        pos = markPos;
    }

    /** Gives the pooled buffer back; the stream must not be read afterwards. */
    public synchronized void release() {
        // Whatever array is current goes back to the pool, including one grown by fill.
        if (buffer != null && arrayPool != null) {
            arrayPool.put(buffer);
        }
        buffer = null;
    }
}
