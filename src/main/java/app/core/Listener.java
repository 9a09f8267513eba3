package app.core;

/**
 * Adds no members beyond those of kotlin.Function.
 */
public interface Listener extends kotlin.Function {
}
