package app.core;

/**
 * Marker type: a kotlin.Function that adds no members of its own.
 */
public interface RequestTarget
extends kotlin.Function {
}
