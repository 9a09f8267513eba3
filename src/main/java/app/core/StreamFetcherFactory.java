package app.core;

import java.io.InputStream;

/**
 * Wraps each InputStream in a handle that shares the given byte pool.
 */
public final class StreamFetcherFactory implements Mapper {
    public final DecodeOptions bytePool;

    public StreamFetcherFactory(DecodeOptions arrayPool) {
        bytePool = arrayPool;
    }

    @Override
    public final DataHandle createHandle(Object argument) {
        return new ActionClickListener((InputStream) argument, bytePool);
    }

    @Override
    public final Class getDataClass() {
        return InputStream.class;
    }
}
