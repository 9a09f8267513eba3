package app.core;

/**
 * Marker type with no members beyond those of Recyclable.
 */
public interface ImageTransformMarker extends Recyclable {
}
