/*
 * Lifecycle source that holds its observers weakly, replays the current state to each new
 * observer, and notifies all observers once destroyed.
 */
package app.core;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

public final class ObserverRegistry implements LifecycleSource {
  public boolean destroyed;
  public boolean started;
  /**
   * Backed by a WeakHashMap, so an observer no longer referenced elsewhere drops out without being
   * removed.
   */
  public final Set observers;

  public ObserverRegistry() {
    this.observers = Collections.newSetFromMap(new WeakHashMap());
  }

  @Override
  public final void addObserver(LifecycleObserver observer) {
    observers.add(observer);
    // A new observer is told the current state at once: destroyed takes precedence over started,
    // and otherwise it is told stopped.
    if (destroyed) {
      observer.onDestroy();
    } else if (started) {
      observer.onStart();
    } else {
      observer.onStop();
    }
  }

  @Override
  public final void removeObserver(LifecycleObserver observer) {
    observers.remove(observer);
  }

  public final void destroy() {
    destroyed = true;
    // Iterates what Util.copyOf returns rather than the live set, so set changes during onDestroy
    // do not disturb the loop.
    for (LifecycleObserver observer : (ArrayList<LifecycleObserver>) Util.copyOf(observers)) {
      observer.onDestroy();
    }
  }
}
