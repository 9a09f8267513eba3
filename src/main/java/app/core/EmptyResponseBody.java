/*
 * Response body that reports a content length of 0 and returns a new Buffer2 as its source on each
 * call.
 */
package app.core;

public final class EmptyResponseBody extends ResponseBody {
    @Override
    public final BufferedSource source() {
        return new Buffer2();
    }

    @Override 
    public final long contentLength() {
        return 0L;
    }
}
