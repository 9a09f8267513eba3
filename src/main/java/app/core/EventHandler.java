package app.core;

/**
 * Handles events of the class a TypedHandler pairs it with.
 */
public interface EventHandler {
}
