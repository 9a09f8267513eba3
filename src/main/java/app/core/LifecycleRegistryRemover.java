/*
 * Lifecycle observer that, on destroy, removes its lifecycle's entry from the registry's primary
 * map, so the map drops lifecycles that have ended. Start and stop do nothing.
 */
package app.core;

import androidx.lifecycle.Lifecycle;

import java.util.HashMap;

public final class LifecycleRegistryRemover implements LifecycleObserver {

    public final AppActionHelper registry;
    public final Lifecycle lifecycle;

    public LifecycleRegistryRemover(AppActionHelper registry, Lifecycle lifecycle) {
        this.registry = registry;
        this.lifecycle = lifecycle;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onDestroy() {
        ((HashMap) registry.primary).remove(lifecycle);
    }
}
