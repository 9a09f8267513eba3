/*
 * Holds one value fixed at construction; getValue returns it, and toString prints it, with null
 * shown as "null".
 */
package app.core;

import java.io.Serializable;

public final class SerializableValueHolder implements ValueHolder, Serializable {
    public final Object value;

    public SerializableValueHolder(Object value) {
        this.value = value;
    }

    @Override
    public final Object getValue() {
        return this.value;
    }

    @Override
    public final String toString() {
        return String.valueOf(this.value);
    }
}
