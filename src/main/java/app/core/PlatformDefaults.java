/*
 * ThrowableSuppressor whose default random source is a new ThreadLocalRandomSource on each call.
 */
package app.core;

public class PlatformDefaults extends ThrowableSuppressor {
    public PlatformDefaults() {
        super();
    }

    @Override
    public final RandomSource defaultRandom() {
        return new ThreadLocalRandomSource();
    }
}
