package app.core;

/**
 * The fold step of CoroutineContext.plus: adds one element to the accumulated context, replacing the element
 * under the same key and keeping the dispatcher (under BaseDispatcher.INTERCEPTOR) last.
 */
public final class ContextCombiner implements Invoker {
    public static final ContextCombiner INSTANCE = new ContextCombiner();

    @Override
    public Object invoke(Object accumulated, Object entry) {
        KeyedEntry element = (KeyedEntry) entry;
        CoroutineContext removed = ((CoroutineContext) accumulated).minusKey(element.getKey());
        if (removed == EmptyContext.INSTANCE) {
            return element;
        }
        KeyedEntry interceptor = removed.get(BaseDispatcher.INTERCEPTOR);
        if (interceptor == null) {
            return new CombinedContext(removed, element);
        }
        CoroutineContext left = removed.minusKey(BaseDispatcher.INTERCEPTOR);
        return left == EmptyContext.INSTANCE ? new CombinedContext(element, interceptor)
                : new CombinedContext(new CombinedContext(left, element), interceptor);
    }
}
