package app.core;

/**
 * Marker type; ReleasableTask extends it.
 */
public interface Releasable {
}
