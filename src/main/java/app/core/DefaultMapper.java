package app.core;

import kotlin.jvm.functions.Function1;

/**
 * Tells whether an item is null; TransformedIterable kind 0 uses it to drop null items.
 */
public final class DefaultMapper implements Function1 {
    public static final DefaultMapper INSTANCE = new DefaultMapper();

    @Override
    public Object invoke(Object item) {
        return item == null;
    }
}
