/*
 * Wraps any object as a cache key: equality and hash come from the object, and its toString text
 * feeds the disk cache digest.
 */
package app.core;

import java.security.MessageDigest;

/**
 * A key made from any object, equal when the objects are equal.
 */
public final class ByteArrayData implements Key {
    public final Object object;

    public ByteArrayData(Object object) {
        this.object = object;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        // Objects whose toString text matches give the same disk key even when they are not equal.
        messageDigest.update(object.toString().getBytes(CHARSET));
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ByteArrayData && object.equals(((ByteArrayData) o).object);
    }

    @Override
    public int hashCode() {
        return object.hashCode();
    }

    @Override
    public String toString() {
        return "ObjectKey{object=" + object + '}';
    }
}
