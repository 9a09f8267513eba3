package app.core;

import java.nio.charset.Charset;

public final class RealBufferedSink implements RequestBuilder {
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
            if (this.closed) {
                return;
            }
            Throwable th;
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
                if (th == null) {
                    th = th3;
                }
            }
            this.closed = true;
            if (th != null) {
                Charset charset = ByteUtils.UTF_8;
                throw th;
            }
        } catch (Throwable th4) {
            throw sneakyThrow(th4);
        }
    }

    @Override
    public final Buffer2 build() {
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
            dataSink.flush();
            return;
        }
        throw new IllegalStateException("closed");
    }

    // Writes out all complete segments, keeping the last partially filled one buffered
    @Override
    public final RequestBuilder reset() {
        if (!this.closed) {
            Buffer2 f = this.buffer;
            long j = f.size;
            if (j == 0) {
                j = 0;
            } else {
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
            reset();
            return;
        }
        throw new IllegalStateException("closed");
    }

    @Override
    public final RequestBuilder setFlags(int i) {
        if (!this.closed) {
            this.buffer.writeByte(i);
            reset();
            return this;
        }
        throw new IllegalStateException("closed");
    }

    @Override
    public final RequestBuilder setLimit(int i) {
        if (!this.closed) {
            this.buffer.writeInt(i);
            reset();
            return this;
        }
        throw new IllegalStateException("closed");
    }

    @Override
    public final RequestBuilder setMaxAge(long j) {
        if (!this.closed) {
            this.buffer.writeDecimalLong(j);
            reset();
            return this;
        }
        throw new IllegalStateException("closed");
    }

    @Override
    public final RequestBuilder setOffset(long j) {
        if (!this.closed) {
            this.buffer.writeHexadecimalUnsignedLong(j);
            reset();
            return this;
        }
        throw new IllegalStateException("closed");
    }

    @Override
    public final RequestBuilder setPayload(byte[] bArr) {
        if (!this.closed) {
            Buffer2 f = this.buffer;
            if (bArr == null) {
                throw new IllegalArgumentException("source == null");
            }
            f.write(bArr, bArr.length);
            reset();
            return this;
        }
        throw new IllegalStateException("closed");
    }

    @Override
    public final RequestBuilder setPriority(int i) {
        if (!this.closed) {
            this.buffer.writeShort(i);
            reset();
            return this;
        }
        throw new IllegalStateException("closed");
    }

    @Override
    public final RequestBuilder setTag(String str) {
        if (!this.closed) {
            Buffer2 f = this.buffer;
            f.writeUtf8(str, 0, str.length());
            reset();
            return this;
        }
        throw new IllegalStateException("closed");
    }

    @Override
    public final long computeSize(Source source) {
        if (source != null) {
            long j = 0;
            while (true) {
                long read = source.read(this.buffer, 8192L);
                if (read == -1) {
                    return j;
                }
                j += read;
                reset();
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
