package app.core;

/**
 * Experiment flag: when enabled, each request keeps the stack trace of where it was made.
 */
public final class NetworkLogger {
}
