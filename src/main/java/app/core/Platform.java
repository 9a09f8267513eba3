package app.core;

public abstract class Platform {
    public static final SerializedKClassWrapper DEFAULT = new SerializedKClassWrapper();
    /**
     * This is created once during class initialization by the loader, and every access shares it.
     */
    public static final Platform INSTANCE = PlatformLoader.instance.createPlatform();

    public abstract int getVersion();
}
