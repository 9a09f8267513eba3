package app.core;

/**
 * A coroutine context: a set of KeyedEntry elements, one per ContextKey.
 */
public interface CoroutineContext {
    /** Passes initial and then each element, left to right, through operation. */
    <R> R fold(R initial, Invoker operation);

    /** The element under key, or null. */
    <E extends KeyedEntry> E get(ContextKey key);

    /** This context without the element under key. */
    CoroutineContext minusKey(ContextKey key);

    /** This context with the elements of context added; those replace elements under the same key. */
    CoroutineContext plus(CoroutineContext context);
}
