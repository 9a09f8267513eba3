package app.core;

public abstract class RandomSource {
    public static final DefaultRandom DEFAULT = new DefaultRandom();
    /**
     * This is created once during class initialization, and every access shares it.
     */
    public static final RandomSource INSTANCE = new PlatformDefaults().defaultRandom();

    public abstract int nextInt();
}
