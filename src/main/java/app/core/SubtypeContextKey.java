package app.core;

import kotlin.jvm.functions.Function1;

/**
 * A key for a subtype of the element under a base key. topKey is the topmost base key; factory casts
 * an element to the subtype, or gives null.
 */
public final class SubtypeContextKey extends ContextKey {
    public final ContextKey topKey;
    public final Function1 factory;

    public SubtypeContextKey(ContextKey baseKey, Function1 factory) {
        this.factory = factory;
        this.topKey = baseKey instanceof SubtypeContextKey ? ((SubtypeContextKey) baseKey).topKey : baseKey;
    }
}
