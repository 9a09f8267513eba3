package app.core;

import java.security.MessageDigest;

/**
 * A signature that makes a load's key distinct (an animation frame's random number).
 */
public final class SignatureKey implements Key {
    public final Object value;

    public SignatureKey(Object value) {
        this.value = value;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update(value.toString().getBytes(CHARSET));
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof SignatureKey && value.equals(((SignatureKey) o).value);
    }

    @Override
    public int hashCode() {
        return value.hashCode();
    }
}
