/*
 * An abstract response body whose close quietly closes the stream returned by source().
 */
package app.core;

import java.io.Closeable;

public abstract class ResponseBody implements Closeable {

    @Override
    public final void close() {
        ByteUtils.closeQuietly(source());
    }

    public abstract BufferedSource source();

    public abstract long contentLength();

}
