package app.core;

/**
 * The fold step of Context2.plus: adds one element to the accumulated context, replacing the element
 * under the same key and keeping the dispatcher (under BaseDispatcher.INTERCEPTOR) last.
 */
public final class ContextCombiner implements Invoker {
    public static final ContextCombiner INSTANCE = new ContextCombiner();

    @Override
    public Object invoke(Object accumulated, Object entry) {
        KeyedEntry element = (KeyedEntry) entry;
        Context2 removed = ((Context2) accumulated).minusKey(element.getKey());
        if (removed == EmptyContext.INSTANCE) {
            return element;
        }
        KeyedEntry interceptor = removed.get(BaseDispatcher.INTERCEPTOR);
        if (interceptor == null) {
            return new CombinedContext(removed, element);
        }
        Context2 left = removed.minusKey(BaseDispatcher.INTERCEPTOR);
        return left == EmptyContext.INSTANCE ? new CombinedContext(element, interceptor)
                : new CombinedContext(new CombinedContext(left, element), interceptor);
    }
}
