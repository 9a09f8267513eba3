/*
 * A key wrapping a URL string; its disk-cache digest, equality and hash all come from that string
 * alone.
 */
package app.core;

import java.net.MalformedURLException;
import java.net.URL;
import java.security.MessageDigest;

/**
 * An http(s) image address; equal when the addresses are equal.
 */
public final class ModelUrl implements Key {
    public final String url;

    public ModelUrl(String url) {
        this.url = url;
    }

    public URL toURL() throws MalformedURLException {
        return new URL(url);
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        // Only the string's bytes feed the digest, so two ModelUrls with the same text share a
        // cache key.
        messageDigest.update(url.getBytes(CHARSET));
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ModelUrl && url.equals(((ModelUrl) o).url);
    }

    @Override
    public int hashCode() {
        return url.hashCode();
    }

    @Override
    public String toString() {
        return url;
    }
}
