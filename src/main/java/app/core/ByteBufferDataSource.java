/*
 * Media data source that serves reads from one in-memory ByteBuffer and reports the buffer's limit
 * as its size.
 */
package app.core;

import android.media.MediaDataSource;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public final class ByteBufferDataSource extends MediaDataSource {
    public final ByteBuffer buffer;

    public ByteBufferDataSource(ByteBuffer byteBuffer) {
        this.buffer = byteBuffer;
    }

    @Override
    public final void close() {
    }

    @Override
    public final long getSize() {
        return this.buffer.limit();
    }

    @Override
    public final int readAt(long j, byte[] bArr, int i, int i2) {
        // An offset at or past the limit returns -1 to signal end of data. Otherwise the buffer is
        // repositioned and up to the remaining bytes are copied. Example: limit 100, offset 90 and
        // a request of 32 give 10 bytes.
        if (j >= this.buffer.limit()) {
            return -1;
        }
        ((Buffer) this.buffer).position((int) j);
        int iMin = Math.min(i2, this.buffer.remaining());
        this.buffer.get(bArr, i, iMin);
        return iMin;
    }
}
