package app.core;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * A cache key: equal keys write the same bytes into the disk-cache digest.
 */
public interface Key {
    Charset CHARSET = Charset.forName("UTF-8");

    void updateDiskCacheKey(MessageDigest messageDigest);
}
