/*
 * Wraps a stream and, while a mark is set, caps each read and skip at the bytes still allowed
 * before the mark limit, counting them down in availableBytes. Once that budget is spent, reads
 * end with -1 and skips return 0, as if at end of stream.
 */
package app.core;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Keeps readers within the mark: reads stop once the bytes left before the mark limit run out,
 * so a later reset() still works. Without a mark it reads freely.
 */
public final class MarkEnforcingInputStream extends FilterInputStream {
    /**
     * Integer.MIN_VALUE means no mark is set; any other value is the bytes left before the mark
     * limit.
     */
    public int availableBytes = Integer.MIN_VALUE;

    public MarkEnforcingInputStream(InputStream in) {
        super(in);
    }

    @Override
    public synchronized void mark(int readLimit) {
        super.mark(readLimit);
        availableBytes = readLimit;
    }

    private long bytesToRead(long target) {
        if (availableBytes == 0) {
            return -1;
        }
        // With 6 bytes left, a request for 100 is cut to 6; with no mark the target passes through
        // unchanged.
        return availableBytes != Integer.MIN_VALUE && target > availableBytes ? availableBytes : target;
    }

    private void update(long bytesRead) {
        // A -1 end-of-stream result is not counted against the budget.
        if (availableBytes != Integer.MIN_VALUE && bytesRead != -1) {
            availableBytes -= bytesRead;
        }
    }

    @Override
    public int read() throws IOException {
        if (bytesToRead(1) == -1) {
            return -1;
        }
        int result = super.read();
        update(1);
        return result;
    }

    @Override
    public int read(byte[] buffer, int offset, int count) throws IOException {
        int toRead = (int) bytesToRead(count);
        if (toRead == -1) {
            return -1;
        }
        int read = super.read(buffer, offset, toRead);
        update(read);
        return read;
    }

    @Override
    public synchronized void reset() throws IOException {
        super.reset();
        // Reset clears the budget, so reads are unlimited until the next mark.
        availableBytes = Integer.MIN_VALUE;
    }

    @Override
    public long skip(long byteCount) throws IOException {
        long toSkip = bytesToRead(byteCount);
        if (toSkip == -1) {
            return 0;
        }
        long skipped = super.skip(toSkip);
        update(skipped);
        return skipped;
    }

    @Override
    public int available() throws IOException {
        return availableBytes == Integer.MIN_VALUE ? super.available() : Math.min(availableBytes, super.available());
    }
}
