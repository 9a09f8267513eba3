package app.core;

/**
 * Marker of a declaration that can carry annotations; CallableFunction extends it.
 */
public interface AnnotatedItem {
}
