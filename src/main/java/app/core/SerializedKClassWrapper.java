package app.core;

import java.io.Serializable;

public final class SerializedKClassWrapper extends Platform implements Serializable {

    /**
     * Serialization writes SerializedProvider.INSTANCE in place of this object.
     */
    private final Object writeReplace() {
        return SerializedProvider.INSTANCE;
    }

    @Override
    public int getVersion() {
        int version = INSTANCE.getVersion();
        return version;
    }
}
