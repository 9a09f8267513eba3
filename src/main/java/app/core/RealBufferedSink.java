/*
 * Puts a Buffer2 in front of a DataSink. Each write method first appends to the buffer, then calls
 * emitCompleteSegments, which forwards everything but a trailing, partly filled segment. flush
 * pushes all buffered bytes and then flushes the sink. close does the same and closes the sink.
 * After close, every write, flush and emit throws IllegalStateException.
 */
package app.core;

public final class RealBufferedSink implements BufferedSink {
    public final Buffer2 buffer;
    public boolean closed;
    public final DataSink sink;

    public RealBufferedSink(DataSink sink) {
        this.buffer = new Buffer2();
        if (sink == null) {
            throw new NullPointerException("sink == null");
        }
        this.sink = sink;
    }

    @Override
    public final void close() {
        try {
            DataSink dataSink = this.sink;
            // A second close returns quietly and does not touch the sink again.
            if (this.closed) {
                return;
            }
            Throwable th;
            // A failed final write is only recorded, so the sink is still closed below.
            try {
                Buffer2 f = this.buffer;
                long j = f.size;
                if (j > 0) {
                    dataSink.write(f, j);
                }
                th = null;
            } catch (Throwable th2) {
                th = th2;
            }
            try {
                dataSink.close();
            } catch (Throwable th3) {
                // The first failure wins. A close error is dropped when the final write had
                // already failed.
                if (th == null) {
                    th = th3;
                }
            }
            // closed is set before rethrowing, so a failed close is not retried.
            this.closed = true;
            if (th != null) {
                throw th;
            }
        } catch (Throwable th4) {
            // close declares no checked exceptions, so any Throwable is passed on unchanged.
            throw sneakyThrow(th4);
        }
    }

    @Override
    public final Buffer2 buffer() {
        return this.buffer;
    }

    @Override
    public final void flush() {
        if (!this.closed) {
            Buffer2 f = this.buffer;
            long j = f.size;
            DataSink dataSink = this.sink;
            if (j > 0) {
                dataSink.write(f, j);
            }
            // The sink is flushed even when nothing was buffered.
            dataSink.flush();
            return;
        }
        throw new IllegalStateException("closed");
    }

    // Writes out all complete segments, keeping the last partially filled one buffered
    @Override
    public final BufferedSink emitCompleteSegments() {
        if (!this.closed) {
            Buffer2 f = this.buffer;
            long j = f.size;
            if (j == 0) {
                j = 0;
            } else {
                // Only the segment before head is held back, and only when it is under 8192 bytes
                // and owner is set. With 10000 bytes buffered and that segment at pos 0, limit
                // 1808, this writes 8192 and keeps 1808.
                Segment segment = f.head.prev;
                int i = segment.limit;
                if (i < 8192 && segment.owner) {
                    j -= i - segment.pos;
                }
            }
            if (j > 0) {
                this.sink.write(f, j);
            }
            return this;
        }
        throw new IllegalStateException("closed");
    }

    @Override
    public final IoTimeout timeout() {
        // No timeout of its own; it uses the wrapped sink's.
        return this.sink.timeout();
    }

    @Override
    public final String toString() {
        return "buffer(" + this.sink + ")";
    }

    @Override
    public final void write(Buffer2 buffer2, long j) {
        if (!this.closed) {
            this.buffer.write(buffer2, j);
            emitCompleteSegments();
            return;
        }
        throw new IllegalStateException("closed");
    }

    @Override
    public final BufferedSink writeByte(int i) {
        if (!this.closed) {
            this.buffer.writeByte(i);
            emitCompleteSegments();
            return this;
        }
        throw new IllegalStateException("closed");
    }

    @Override
    public final BufferedSink writeInt(int i) {
        if (!this.closed) {
            this.buffer.writeInt(i);
            emitCompleteSegments();
            return this;
        }
        throw new IllegalStateException("closed");
    }

    @Override
    public final BufferedSink writeDecimalLong(long j) {
        if (!this.closed) {
            this.buffer.writeDecimalLong(j);
            emitCompleteSegments();
            return this;
        }
        throw new IllegalStateException("closed");
    }

    @Override
    public final BufferedSink writeHexadecimalUnsignedLong(long j) {
        if (!this.closed) {
            this.buffer.writeHexadecimalUnsignedLong(j);
            emitCompleteSegments();
            return this;
        }
        throw new IllegalStateException("closed");
    }

    @Override
    public final BufferedSink write(byte[] bArr) {
        if (!this.closed) {
            Buffer2 f = this.buffer;
            // A null array is rejected here. writeUtf8 has no such check and fails on str.length()
            // instead.
            if (bArr == null) {
                throw new IllegalArgumentException("source == null");
            }
            f.write(bArr, bArr.length);
            emitCompleteSegments();
            return this;
        }
        throw new IllegalStateException("closed");
    }

    @Override
    public final BufferedSink writeShort(int i) {
        if (!this.closed) {
            this.buffer.writeShort(i);
            emitCompleteSegments();
            return this;
        }
        throw new IllegalStateException("closed");
    }

    @Override
    public final BufferedSink writeUtf8(String str) {
        if (!this.closed) {
            Buffer2 f = this.buffer;
            f.writeUtf8(str, 0, str.length());
            emitCompleteSegments();
            return this;
        }
        throw new IllegalStateException("closed");
    }

    @Override
    public final long writeAll(Source source) {
        if (source != null) {
            long j = 0;
            while (true) {
                // Reads up to 8192 bytes per pass straight into the buffer. -1 ends the loop and
                // returns the total moved, which is 0 for an empty source.
                long read = source.read(this.buffer, 8192L);
                if (read == -1) {
                    return j;
                }
                j += read;
                // Emitting after each pass forwards full segments as they fill, instead of holding
                // the whole source in the buffer.
                emitCompleteSegments();
            }
        } else {
            throw new IllegalArgumentException("source == null");
        }
    }

    // Rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        throw (T) t;
    }
}
