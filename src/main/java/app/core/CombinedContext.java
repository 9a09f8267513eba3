/*
 * Stores a context as a left-leaning list, so lookups check the newest element first and folds run
 * from the oldest.
 */
package app.core;

/**
 * A context of two or more elements: the context left plus one element, as ContextCombiner builds it.
 */
public final class CombinedContext implements CoroutineContext {
    public final CoroutineContext left;
    public final KeyedEntry element;

    public CombinedContext(CoroutineContext left, KeyedEntry element) {
        this.left = left;
        this.element = element;
    }

    @Override
    public <R> R fold(R initial, Invoker operation) {
        // Folds left first, so elements are visited in insertion order with this node's element
        // last.
        return (R) operation.invoke(left.fold(initial, operation), element);
    }

    @Override
    public <E extends KeyedEntry> E get(ContextKey key) {
        E found = element.get(key);
        return found != null ? found : left.get(key);
    }

    @Override
    public CoroutineContext minusKey(ContextKey key) {
        if (element.get(key) != null) {
            return left;
        }
        CoroutineContext newLeft = left.minusKey(key);
        // Returns this when key was not found, the bare element when removal left nothing else,
        // and otherwise a new node over the shorter left.
        return newLeft == left ? this : newLeft == EmptyContext.INSTANCE ? element : new CombinedContext(newLeft, element);
    }

    @Override
    public CoroutineContext plus(CoroutineContext context) {
        return context == EmptyContext.INSTANCE ? this : (CoroutineContext) context.fold(this, ContextCombiner.INSTANCE);
    }
}
