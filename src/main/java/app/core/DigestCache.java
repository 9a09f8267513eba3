/*
 * Maps a Key to the hex string of a message digest over its disk-cache bytes. Results are memoised
 * in a size-bounded LruCache, and digest holders are borrowed from a pool of 10 rather than
 * created per call. getHash looks in the cache, computes on a miss, then stores the value.
 */
package app.core;

public final class DigestCache {
    public final LruCache cache = new LruCache(1000L);
    public final FactoryPool digesterPool = PoolFactory.create(10, new PoolAllocator(27));

    public final String getHash(Key charsets) {
        String str;
        // The lock is released while hashing, so two threads missing on the same key can both
        // compute it and both put it.
        synchronized (this.cache) {
            str = (String) this.cache.get(charsets);
        }
        if (str == null) {
            str = computeHash(charsets);
        }
        synchronized (this.cache) {
            // The put also runs on a cache hit, re-inserting the value that was just read.
            this.cache.put(charsets, str);
            return str;
        }
    }

    public final String computeHash(Key charsets) {
        DigestHolder digestHolder = (DigestHolder) this.digesterPool.acquire();
        String str;
        try {
            charsets.updateDiskCacheKey(digestHolder.digester);
            byte[] bArr = digestHolder.digester.digest();
            char[] cArr = Util.HEX_BUFFER;
            // Hex-encode the digest into the shared buffer
            synchronized (cArr) {
                for (int i = 0; i < bArr.length; i++) {
                    byte b = bArr[i];
                    int i2 = i * 2;
                    char[] cArr2 = Util.HEX_DIGITS;
                    cArr[i2] = cArr2[(b & 0xff) >>> 4];
                    cArr[i2 + 1] = cArr2[b & 0xf];
                }
                str = new String(cArr);
            }
        } finally {
            // Running in finally returns the holder to the pool even when updateDiskCacheKey or
            // digest throws.
            this.digesterPool.release(digestHolder);
        }
        return str;
    }
}
