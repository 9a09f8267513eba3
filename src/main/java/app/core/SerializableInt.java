/*
 * Mutable serializable int box; toString prints the bare number.
 */
package app.core;

import java.io.Serializable;

public final class SerializableInt implements Serializable {
    public int value;

    @Override
    public final String toString() {
        return String.valueOf(this.value);
    }
}
