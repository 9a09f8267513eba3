/*
 * Wraps a BufferedStore kept in a directory under a byte limit, keying entries by the MD5 hex of
 * the request URL. close and flush pass straight to the store, and remove does its lookup and
 * deletion while holding the store's lock. The store gets one background thread, made on demand,
 * that ends after 60 idle seconds.
 */
package app.core;

import java.io.Closeable;
import java.io.File;
import java.io.Flushable;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class DiskCache implements Closeable, Flushable {
    public final BufferedStore cache;
    public final ActionClickListener cleanupTask = new ActionClickListener(21, this);

    public DiskCache(File file, long maxSize) {
        // A zero or negative size is rejected before any store or thread pool is built.
        if (maxSize <= 0) {
            throw new IllegalArgumentException("maxSize <= 0");
        }
        TimeUnit unit = TimeUnit.SECONDS;
        this.cache = new BufferedStore(file, maxSize, new ThreadPoolExecutor(0, 1, 60, unit, new LinkedBlockingQueue(), new NamedThreadFactory("OkHttp DiskLruCache", true)));
    }

    /**
     * Equal URLs always give the same key. MD5 and UTF-8 must exist on every Java platform, so the
     * AssertionError path is not expected to run.
     */
    public static String md5Key(CacheRequest cacheRequest) {
        String url = cacheRequest.url.url;
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(url.getBytes("UTF-8"));
            return ByteString.of(digest).hex();
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Reads a long, then the rest of its line. A negative value, one above Integer.MAX_VALUE or
     * any text left on the line raises IOException: 42 gives 42, but 42 x fails with the message
     * expected an int but was "42 x".
     */
    public static int readNonNegativeInt(BufferedSource jsonReader) throws IOException {
        try {
            long value = jsonReader.readLong();
            String rest = jsonReader.readLine();
            if (value < 0 || value > Integer.MAX_VALUE || !rest.isEmpty()) {
                throw new IOException("expected an int but was \"" + value + rest + "\"");
            }
            return (int) value;
        } catch (NumberFormatException e) {
            throw new IOException(e.getMessage());
        }
    }

    @Override 
    public final void close() throws IOException {
        this.cache.close();
    }

    @Override 
    public final void flush() throws IOException {
        this.cache.flush();
    }

    public final void remove(CacheRequest cacheRequest) throws IOException {
        BufferedStore store = this.cache;
        String md5Key = md5Key(cacheRequest);
        synchronized (store) {
            // initialize and checkNotClosed run under the lock before the lookup, so the store is
            // loaded and still open; a key not found in entries is ignored without error.
            store.initialize();
            store.checkNotClosed();
            BufferedStore.validateKey(md5Key);
            CacheEntry cacheEntry = (CacheEntry) store.entries.get(md5Key);
            if (cacheEntry != null) {
                store.removeEntry(cacheEntry);
                // failed is cleared only once this removal brings size back within maxSize.
                if (store.size <= store.maxSize) {
                    store.failed = false;
                }
            }
        }
    }

}
