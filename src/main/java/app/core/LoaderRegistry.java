/*
 * Wraps a ModelLoaderFactory built from the given pool, together with an LruArrayPool created with
 * 2; getLoaders hands each class lookup to the factory, one call at a time per registry.
 */
package app.core;

import java.util.ArrayList;

public final class LoaderRegistry {
    public final LruArrayPool pool;
    public final ModelLoaderFactory factory;

    public LoaderRegistry(FactoryPool pool) {
        this.factory = new ModelLoaderFactory(pool);
        this.pool = new LruArrayPool(2);
    }

    public synchronized ArrayList getLoaders(Class clz) {
        return factory.getLoaders(clz);
    }
}
