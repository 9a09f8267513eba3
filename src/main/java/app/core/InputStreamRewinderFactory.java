/*
 * Creates rewinders for InputStream data: each call wraps the given stream, together with the
 * shared byte pool, in an ActionClickListener, and getDataClass reports InputStream.
 */
package app.core;

import java.io.InputStream;

public final class InputStreamRewinderFactory implements RewinderFactory {
    public final LruArrayPool bytePool;

    public InputStreamRewinderFactory(LruArrayPool arrayPool) {
        bytePool = arrayPool;
    }

    @Override
    public final DataRewinder createHandle(Object argument) {
        return new ActionClickListener((InputStream) argument, bytePool);
    }

    @Override
    public final Class getDataClass() {
        return InputStream.class;
    }
}
