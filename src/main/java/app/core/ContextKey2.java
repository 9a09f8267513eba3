package app.core;

import kotlin.jvm.functions.Function1;

/**
 * A key for a subtype of the element under a base key. topKey is the topmost base key; factory casts
 * an element to the subtype, or gives null.
 */
public final class ContextKey2 extends ContextKey {
    public final ContextKey topKey;
    public final Function1 factory;

    public ContextKey2(ContextKey baseKey, Function1 factory) {
        this.factory = factory;
        this.topKey = baseKey instanceof ContextKey2 ? ((ContextKey2) baseKey).topKey : baseKey;
    }
}
