/*
 * A context element whose key lookups accept either a plain key or a SubtypeContextKey. A SubtypeContextKey
 * matches when it is this element's own key or when its topKey is. get then returns the element
 * its factory gives for this, and minusKey removes this element by returning EmptyContext.
 */
package app.core;

/**
 * Base class for dispatchers; also serves as the interceptor element of a context.
 */
public abstract class BaseDispatcher extends AbstractContextElement implements ExtendedSource {

    /** The key of the dispatcher (interceptor) element in a context. */
    public static final ContextKey INTERCEPTOR = new ContextKey();

    /**
     * A SubtypeContextKey whose topKey is INTERCEPTOR, the same key the constructor passes to
     * the superclass, so lookups by KEY can find dispatchers.
     */
    public static final SubtypeContextKey KEY = new SubtypeContextKey(INTERCEPTOR, KeyFactory.INSTANCE);

    public BaseDispatcher() {
        super(INTERCEPTOR);
    }

    /**
     * Returns false only for {@link UnconfinedDispatcher}.
     */
    public boolean isNotUnconfined() {
        return !(this instanceof UnconfinedDispatcher);
    }

    public abstract void dispatch(CoroutineContext context, Runnable block);

    @Override
    public final KeyedEntry get(ContextKey key) {
        GlideRegistry.checkParameterNotNull(key, "key");
        if (key instanceof SubtypeContextKey) {
            SubtypeContextKey subtypeKey = (SubtypeContextKey) key;
            ContextKey rawKey = getKey();
            GlideRegistry.checkParameterNotNull(rawKey, "key");
            // A SubtypeContextKey that names neither this element's key nor its parent key matches
            // nothing.
            if (rawKey != subtypeKey && subtypeKey.topKey != rawKey) {
                return null;
            }
            KeyedEntry ele = (KeyedEntry) subtypeKey.factory.invoke(this);
            // When the factory returns null, get also returns null.
            return ele instanceof KeyedEntry ? ele : null;
        } else {
            return INTERCEPTOR == key ? this : null;
        }
    }

    @Override
    public final CoroutineContext minusKey(ContextKey key) {
        GlideRegistry.checkParameterNotNull(key, "key");
        if (key instanceof SubtypeContextKey) {
            SubtypeContextKey subtypeKey = (SubtypeContextKey) key;
            ContextKey rawKey = getKey();
            GlideRegistry.checkParameterNotNull(rawKey, "key");
            // The element is removed only if the key matches and the factory yields something for
            // it; otherwise the context is returned unchanged.
            return ((rawKey == subtypeKey || subtypeKey.topKey == rawKey) && subtypeKey.factory.invoke(this) != null) ? EmptyContext.INSTANCE : this;
        } else {
            return INTERCEPTOR == key ? EmptyContext.INSTANCE : this;
        }
    }

    @Override
    public String toString() {
        // Gives the simple class name and the identity hash in hex, for example "Foo@1b6d3586".
        return getClass().getSimpleName() + '@' + Integer.toHexString(System.identityHashCode(this));
    }
}
