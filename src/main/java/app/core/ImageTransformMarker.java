package app.core;

/**
 * Marker type with no members beyond those of kotlin.Function.
 */
public interface ImageTransformMarker extends kotlin.Function {
}
