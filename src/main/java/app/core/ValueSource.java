package app.core;

/**
 * Gives the first value of a generated sequence, or null for an empty one.
 */
public interface ValueSource {
    Object invoke();
}
