package app.core;

/**
 * The context with no elements.
 */
public final class EmptyContext implements Context2 {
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
    public Context2 minusKey(ContextKey key) {
        return this;
    }

    @Override
    public Context2 plus(Context2 context) {
        return context;
    }

    @Override
    public String toString() {
        return "EmptyCoroutineContext";
    }
}
