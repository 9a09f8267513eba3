package app.core;

/**
 * Marker type that adds nothing beyond kotlin.Function.
 */
public interface TypedSource extends kotlin.Function {
}
