package app.core;

/**
 * A CoroutineContext that also exposes its own ContextKey through getKey().
 */
public interface KeyedEntry extends CoroutineContext {
    ContextKey getKey();
}
