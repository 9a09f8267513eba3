/*
 * Acts as the identity for coroutine contexts: folding yields the initial value, lookups find
 * nothing, removing a key changes nothing, and adding another context returns that context itself.
 */
package app.core;

/**
 * The context with no elements.
 */
public final class EmptyContext implements CoroutineContext {
    public static final EmptyContext INSTANCE = new EmptyContext();

    @Override
    public <R> R fold(R initial, Invoker operation) {
        return initial;
    }

    @Override
    public <E extends KeyedEntry> E get(ContextKey key) {
        return null;
    }

    @Override
    public CoroutineContext minusKey(ContextKey key) {
        return this;
    }

    @Override
    public CoroutineContext plus(CoroutineContext context) {
        return context;
    }

    @Override
    public String toString() {
        return "EmptyCoroutineContext";
    }
}
