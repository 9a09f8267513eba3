package app.core;

/**
 * Stands in for RandomSource.DEFAULT in serialized form and reads back as it.
 */
public final class SerializedProvider implements java.io.Serializable {
    private static final long serialVersionUID = 0L;
    public static final SerializedProvider INSTANCE = new SerializedProvider();

    private Object readResolve() {
        return RandomSource.DEFAULT;
    }
}
