package app.core;

/**
 * The connection a proxied request came in on.
 */
public interface ConnectionHandle {
}
