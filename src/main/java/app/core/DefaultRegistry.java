package app.core;

public class DefaultRegistry extends ThrowableSuppressor {
    public DefaultRegistry() {
        super();
    }

    /**
     * Each call returns a new ThreadLocalRandomSource.
     */
    @Override
    public final Platform defaultRandom() {
        return new ThreadLocalRandomSource();
    }
}
