/*
 * Builds FactoryPools over a SynchronizedPool holding at most size objects; all of them share one
 * static PoolAllocator.
 */
package app.core;

import androidx.core.util.Pools;

public abstract class PoolFactory {
    public static final PoolAllocator pool = new PoolAllocator(9);

    public static FactoryPool create(int size, ObjectFactory factory) {
        Pools.SynchronizedPool synchronizedPool = new Pools.SynchronizedPool<>(size);
        return new FactoryPool(synchronizedPool, factory, pool);
    }
}
