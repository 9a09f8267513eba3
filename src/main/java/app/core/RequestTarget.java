package app.core;

/**
 * Marker type: a Recyclable that adds no members of its own.
 */
public interface RequestTarget
extends Recyclable {
}
