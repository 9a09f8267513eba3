package app.core;

/**
 * Marker of an element that can carry annotations; KClassRef extends it.
 */
public interface ReflectedElement {
}
