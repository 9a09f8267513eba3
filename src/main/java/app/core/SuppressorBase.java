package app.core;

/**
 * Platform services: attaching a suppressed exception, and the default random source.
 */
public class SuppressorBase {
    public void addSuppressed(Throwable cause, Throwable exception) {
        cause.addSuppressed(exception);
    }

    /** A random source whose generator is kept per thread. */
    public RandomSource defaultRandom() {
        return new RandomProvider();
    }
}
