package app.core;

/**
 * Adds no behaviour. State and logic come from ResourceBase with this pool.
 */
public final class ResourceHolder extends ResourceBase {
    public ResourceHolder(PoolAllocator arrayPool) {
        super(arrayPool);
    }
}
