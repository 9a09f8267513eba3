package app.core;

/**
 * A Context2 that also exposes its own ContextKey through getKey().
 */
public interface KeyedEntry extends Context2 {
    ContextKey getKey();
}
