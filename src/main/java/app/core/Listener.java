package app.core;

/**
 * Adds no members beyond those of Recyclable.
 */
public interface Listener extends Recyclable {
}
