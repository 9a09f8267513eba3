/*
 * Wraps a stream and counts the bytes that pass through the single-byte and array reads. Once the
 * running total goes past limit, it calls the subclass hook onLimitExceeded. close marks the
 * stream done, so Validatable callers can see it through isDone.
 */
package app.core;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

public abstract class LimitedInputStream extends FilterInputStream implements Validatable {

    public long bytesRead;

    public boolean closed;

    public final long limit;

    public abstract void onLimitExceeded(long j, long j2) throws IOException;

    @Override
    public final void close() throws IOException {
        closed = true;
        super.close();
    }

    @Override // app.core.Validatable
    public final boolean isDone() {
        return closed;
    }

    public LimitedInputStream(InputStream inputStream, long j) {
        super(inputStream);
        limit = j;
    }

    @Override
    public final int read() {
        try {
            int read = super.read();
            // End of stream (-1) adds nothing to the count.
            if (read != -1) {
                long j = bytesRead + 1;
                bytesRead = j;
                long j2 = limit;
                // The test is strictly greater than. With a limit of 10, the tenth byte passes and
                // the eleventh calls the hook with (10, 11).
                if (j > j2) {
                    onLimitExceeded(j2, j);
                }
            }
            return read;
        } catch (Throwable th) {
            // These read overrides declare no checked exceptions, so an IOException from the
            // wrapped stream or from the hook is rethrown unchanged through sneakyThrow.
            throw sneakyThrow(th);
        }
    }

    // Rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable t) throws T {
        throw (T) t;
    }

    @Override
    public final int read(byte[] bArr, int i, int i2) {
        try {
            int read = super.read(bArr, i, i2);
            if (read > 0) {
                long j = bytesRead + read;
                bytesRead = j;
                long j2 = limit;
                // A bulk read can overshoot before the check runs. With a limit of 100, 90 bytes
                // already read and a read of 20, the count becomes 110 and the hook gets (100,
                // 110) after the bytes are already in the caller's array.
                if (j > j2) {
                    onLimitExceeded(j2, j);
                }
            }
            return read;
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }
}
