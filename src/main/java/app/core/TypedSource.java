package app.core;

/**
 * Marker type that adds nothing beyond Recyclable.
 */
public interface TypedSource extends Recyclable {
}
