package app.core;

public final class DefaultFactory extends SinkCloser {
    /**
     * Each call returns a new Buffer2.
     */
    @Override
    public final BufferedSource getSink() {
        return new Buffer2();
    }

    /**
     * Always reports a length of 0.
     */
    @Override 
    public final long getSize() {
        return 0L;
    }
}
