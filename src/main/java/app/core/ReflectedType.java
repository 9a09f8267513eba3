package app.core;

/**
 * Marker of a type that declares members; KClassRef extends it.
 */
public interface ReflectedType {
}
