package app.core;

/**
 * Callback for the plain "top" command that TaskRunnable case 3 runs for a PoolAllocator (the
 * sampler); it holds the sampler the output is for.
 */
public final class TopCallback {
    public final PoolAllocator pool;

    public TopCallback(PoolAllocator pool) {
        this.pool = pool;
    }
}
