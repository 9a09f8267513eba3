/*
 * Holds shared constants and helpers: an offset/count bounds check, two close helpers with
 * different failure handling, a defensive immutable list and null-safe equality.
 */
package app.core;

import java.io.Closeable;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Small helpers of the HTTP client code.
 */
public final class ByteUtils {
    public static final Charset UTF_8 = Charset.forName("UTF-8");
    public static final byte[] EMPTY_BYTES = new byte[0];

    public static void checkOffsetAndCount(long size, long offset, long count) {
        // (offset | count) < 0 catches either value being negative, since the OR keeps a set sign
        // bit; size - offset < count avoids the overflow that offset + count could hit. For
        // example, size 10, offset 8, count 3 throws because 2 < 3.
        if ((offset | count) < 0 || offset > size || size - offset < count) {
            throw new ArrayIndexOutOfBoundsException(String.format("size=%s offset=%s byteCount=%s", size, offset, count));
        }
    }

    /** Closes closeable, ignoring null and any non-runtime failure. */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (RuntimeException e) {
                // Runtime exceptions still propagate; only checked failures are swallowed.
                throw e;
            } catch (Exception ignored) {
            }
        }
    }

    /** Closes both, then rethrows the first failure. */
    public static void closeAll(Closeable a, Closeable b) throws IOException {
        Throwable thrown = null;
        try {
            a.close();
        } catch (Throwable e) {
            thrown = e;
        }
        // b is closed even when a failed, so both are released before any failure is rethrown.
        try {
            b.close();
        } catch (Throwable e) {
            if (thrown == null) {
                thrown = e;
            }
        }
        if (thrown instanceof IOException) {
            throw (IOException) thrown;
        }
        if (thrown instanceof RuntimeException) {
            throw (RuntimeException) thrown;
        }
        if (thrown instanceof Error) {
            throw (Error) thrown;
        }
    }

    public static List immutableList(Object[] elements) {
        return Collections.unmodifiableList(Arrays.asList(elements.clone()));
    }

    public static boolean equal(Object a, Object b) {
        return a == b || (a != null && a.equals(b));
    }
}
