package app.core;

/**
 * Marker of a function object; the FunctionN-style interfaces extend it.
 */
public interface Recyclable {
}
