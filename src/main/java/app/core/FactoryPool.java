/*
 * Wraps a Pools.Pool so that an empty pool falls back to the factory. Poolable objects have their
 * state holder's released flag cleared on acquire and set on release. Release runs the resetter
 * before handing the object back to the wrapped pool.
 */
package app.core;

import android.util.Log;

import androidx.core.util.Pools;

public final class FactoryPool implements Pools.Pool {
    public final ObjectFactory factory;
    public final Pools.Pool pool;
    public final Resetter resetter;

    public FactoryPool(Pools.SynchronizedPool pool, ObjectFactory factory, Resetter resetter) {
        this.pool = pool;
        this.factory = factory;
        this.resetter = resetter;
    }

    @Override
    public final Object acquire() {
        Object acquire = pool.acquire();
        if (acquire == null) {
            acquire = factory.create();
            if (Log.isLoggable("FactoryPools", 2)) {
                // The string result is discarded; this runs only when the FactoryPools tag is
                // loggable at level 2 (verbose).
                acquire.getClass().toString();
            }
        }
        if (acquire instanceof Poolable) {
            ((Poolable) acquire).getStateHolder().released = false;
        }
        return acquire;
    }

    @Override
    public final boolean release(Object obj) {
        if (obj instanceof Poolable) {
            ((Poolable) obj).getStateHolder().released = true;
        }
        resetter.reset(obj);
        // Returns whatever the wrapped pool reports, so the resetter has already run even if the
        // pool refuses the object.
        return pool.release(obj);
    }
}
