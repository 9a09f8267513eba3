package app.core;

import kotlin.jvm.functions.Function1;

/**
 * Casts a context element to BaseDispatcher, or gives null.
 */
public final class KeyFactory implements Function1 {
    public static final KeyFactory INSTANCE = new KeyFactory();

    @Override
    public Object invoke(Object element) {
        return element instanceof BaseDispatcher ? element : null;
    }
}
