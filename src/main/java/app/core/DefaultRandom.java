/*
 * Random source that forwards nextInt to the inherited INSTANCE, and writes
 * SerializedProvider.INSTANCE in its place when serialized.
 */
package app.core;

import java.io.Serializable;

public final class DefaultRandom extends RandomSource implements Serializable {

    private final Object writeReplace() {
        return SerializedProvider.INSTANCE;
    }

    @Override
    public int nextInt() {
        return INSTANCE.nextInt();
    }
}
