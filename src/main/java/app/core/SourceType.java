package app.core;

/**
 * Marker type; ExtendedSource extends it.
 */
public interface SourceType {
}
