/*
 * Each write copies the requested bytes out of the source buffer, hands them to the deflater and
 * drains all the compressed output it can produce into sink in 8 KiB chunks.
 */
package app.core;

import java.util.zip.Deflater;

/**
 * Compresses what is written to it with deflater into sink; flush emits everything so far (sync
 * flush), close finishes the stream.
 */
public final class DeflaterSink implements DataSink {
    public final Buffer2 sink;
    public final Deflater deflater;
    public boolean closed;

    public DeflaterSink(Buffer2 sink, Deflater deflater) {
        this.sink = sink;
        this.deflater = deflater;
    }

    void deflate(int flush) {
        byte[] out = new byte[8192];
        int n;
        // Draining stops once deflate returns 0, meaning no more output is ready for this flush
        // mode.
        while ((n = deflater.deflate(out, 0, out.length, flush)) > 0) {
            sink.write(out, n);
        }
    }

    @Override
    public void write(Buffer2 source, long byteCount) {
        deflater.setInput(source.readByteArray(byteCount));
        deflate(Deflater.NO_FLUSH);
    }

    @Override
    public void flush() {
        deflate(Deflater.SYNC_FLUSH);
    }

    @Override
    public void close() {
        // Later calls return here, so the deflater is finished and ended only once.
        if (closed) {
            return;
        }
        closed = true;
        deflater.finish();
        deflate(Deflater.NO_FLUSH);
        // Runs after the final drain; the deflater cannot be used after this.
        deflater.end();
    }

    @Override
    public IoTimeout timeout() {
        return new IoTimeout();
    }
}
