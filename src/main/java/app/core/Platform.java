package app.core;

public abstract class Platform {
    public static final SerializedKClassWrapper DEFAULT = new SerializedKClassWrapper();
    /**
     * This is created once during class initialization, and every access shares it.
     */
    public static final Platform INSTANCE = new DefaultRegistry().defaultRandom();

    public abstract int getVersion();
}
