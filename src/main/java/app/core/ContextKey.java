package app.core;

/**
 * The key of a KeyedEntry in a CoroutineContext. Keys compare by identity.
 */
public class ContextKey {
}
