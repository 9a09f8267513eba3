package app.core;

/**
 * The key of a KeyedEntry in a Context2. Keys compare by identity.
 */
public class ContextKey {
}
