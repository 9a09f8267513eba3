package app.core;

/**
 * A pooled key that goes back to its pool once the map no longer needs it.
 */
public interface PoolableKey {
    void offer();
}
