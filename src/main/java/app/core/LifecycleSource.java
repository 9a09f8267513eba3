/*
 * Registers and removes observers of the owning screen's start, stop and destroy events.
 */
package app.core;

public interface LifecycleSource {
    void addObserver(LifecycleObserver observer);

    void removeObserver(LifecycleObserver observer);
}
