package app.core;

/**
 * Marks an event loop that takes tasks through dispatch.
 */
public interface Dispatcher {
}
