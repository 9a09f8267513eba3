/*
 * Composite cache key. Two instances are equal only when their ints match and their inner keys are
 * equal, and the hash and the disk digest both draw on these two parts.
 */
package app.core;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

/**
 * Combines another key with an int; both take part in equality, hashing and the digest.
 */
public final class IntPrefixedKey implements Key {
  public final int version;
  public final Key key;

  public IntPrefixedKey(int version, Key key) {
    this.version = version;
    this.key = key;
  }

  @Override public final boolean equals(Object other) {
    boolean isSameType = other instanceof IntPrefixedKey;
    boolean result = false;
    if (isSameType) {
      IntPrefixedKey that = (IntPrefixedKey) other;
      int otherVersion = that.version;
      if (version == otherVersion)
        if (key.equals(that.key))
          result = true;
    }
    return result;
  }

  @Override public final int hashCode() {
    return Util.hash(version, key);
  }

  @Override public final void updateDiskCacheKey(MessageDigest digest) {
    // The inner key's bytes go first, then the int as four big-endian bytes. Changing this order
    // would change every digest and miss existing disk entries.
    key.updateDiskCacheKey(digest);
    digest.update(ByteBuffer.allocate(4).putInt(version).array());
  }
}
