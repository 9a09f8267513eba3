package app.core;

/**
 * Marker of a value stored in a ConcurrentSparseArray.
 */
public interface CacheValue {
}
