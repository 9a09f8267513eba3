/*
 * Pairs a MessageDigest with its own ReleasableGuard so the holder can be kept in a pool, and
 * getStateHolder gives the pool that guard.
 */
package app.core;

import java.security.MessageDigest;

/**
 * A pooled message digest.
 */
public final class DigestHolder implements Poolable {
    public final MessageDigest digester;
    public final ReleasableGuard stateHolder = new ReleasableGuard();

    public DigestHolder(MessageDigest digester) {
        this.digester = digester;
    }

    @Override
    public ReleasableGuard getStateHolder() {
        return stateHolder;
    }
}
