package app.core;

import java.security.MessageDigest;

/**
 * Writes an option's key and value into the disk-cache digest.
 */
public interface KeyUpdater {
    void update(byte[] keyBytes, Object value, MessageDigest digest);
}
