package app.core;

/**
 * Follows the start, stop and destroy of the screen that owns the loads.
 */
public interface LifecycleObserver {
    void onStart();

    void onStop();

    void onDestroy();
}
