package app.core;

/**
 * A stage of the call chain: kind 1 adds cookies (target: ReaderLock), kind 0 answers from the
 * cache (target: the cache's store), kind 2 opens the connection (target: HttpClient).
 */
public final class StageInterceptor {
    public final int kind;
    public final Object target;

    public StageInterceptor(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }
}
