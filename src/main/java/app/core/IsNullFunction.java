package app.core;

import kotlin.jvm.functions.Function1;

/**
 * Tells whether an item is null; TransformedIterable kind 0 uses it to drop null items.
 */
public final class IsNullFunction implements Function1 {
    public static final IsNullFunction INSTANCE = new IsNullFunction();

    @Override
    public Object invoke(Object item) {
        return item == null;
    }
}
