package app.core;

import java.io.UnsupportedEncodingException;

public final class EncodingFactory implements FrameFactory {
    public static final byte[] EMPTY_BYTES;

    @Override // app.core.FrameFactory
    public final FrameWriter newSink(RequestBuilder requestBuilder, boolean z) {
        return new SpdyWriter(requestBuilder, z);
    }

    @Override // app.core.FrameFactory
    public final FrameReader newSource(ProtocolSession protocolSession, boolean z) {
        return new SpdyReader(protocolSession, z);
    }

    static {
        try {
            EMPTY_BYTES = "".getBytes(ByteUtils.UTF_8.name());
        } catch (UnsupportedEncodingException unused) {
            throw new AssertionError();
        }
    }
}
