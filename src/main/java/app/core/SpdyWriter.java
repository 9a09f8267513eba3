/*
 * Encodes SPDY/3 frames onto one sink shared by all streams. Each frame method writes its header
 * and payload while holding the object's lock and fails with IOException once close has run.
 * Header blocks pass through a deflater primed with the SPDY dictionary into an internal buffer,
 * which synStream drains after its fixed fields. Error codes are mapped to SPDY status numbers
 * through two lookup tables, and codes without a SPDY equivalent are rejected before anything is
 * written.
 */
package app.core;

import java.io.IOException;
import java.util.ArrayList;
import java.util.zip.Deflater;

/**
 * SPDY 帧写入器
 * 
 * 功能：
 * 1. 数据帧写入
 * 2. 控制帧（SYN_STREAM、RST_STREAM、SETTINGS、PING、GOAWAY、WINDOW_UPDATE）发送
 * 3. 请求头压缩（Deflater 预置字典）
 * 4. 帧组装和发送
 */
public final class SpdyWriter implements FrameWriter {

    public final BufferedSink sink;
    /**
     * Decides which ping payloads this side may write: a client only even ones, a server only odd
     * ones.
     */
    public final boolean isClient;
    /**
     * Holds the compressed header bytes between writeHeaders and the synStream that sends them.
     */
    public final Buffer2 buffer;
    /**
     * Wraps one deflater for the writer's whole lifetime, so its compression state carries across
     * every header block written.
     */
    public final RealBufferedSink compressor;
    /**
     * Set by close and checked at the start of every frame-writing method.
     */
    public boolean closed;

    public SpdyWriter(BufferedSink sink, boolean isClient) {
        this.sink = sink;
        this.isClient = isClient;

        // Priming with the SPDY/3 dictionary is required for the peer's inflater to decode the
        // headers.
        Deflater deflater = new Deflater();
        deflater.setDictionary(Spdy3.DICTIONARY);

        this.buffer = new Buffer2();
        this.compressor = new RealBufferedSink(new DeflaterSink(buffer, deflater));
    }

    /**
     * 数据帧写入
     */
    @Override
    public final void data(boolean outFinished, int streamId, Buffer2 source, int byteCount)
            throws IOException {
        synchronized (this) {
            if (closed) throw new IOException("closed");
            // The length field has 24 bits, so a payload above 16777215 bytes cannot be framed.
            if (byteCount > 0xffffff) {
                throw new IllegalArgumentException(
                        "FRAME_TOO_LARGE max size is 16Mib: " + byteCount);
            }
            int flags = ((outFinished ? 0x01 : 0x00) & 0xff);
            int length = byteCount & 0xffffff;

            // Data frame header: the first word's top bit stays 0 to mark data, followed by a
            // 31-bit stream id. The second word holds the flags in the top byte and the length
            // below them. Example: a final 100-byte frame gives 0x01000064.
            sink.writeInt(streamId & 0x7fffffff);
            sink.writeInt((flags << 24) | length);
            if (byteCount > 0) {
                sink.write(source, byteCount);
            }
        }
    }

    /**
     * SYN_STREAM 帧写入
     */
    @Override
    public final void synStream(boolean outFinished, boolean inFinished, int streamId,
            ArrayList headerBlock) throws IOException {
        synchronized (this) {
            if (closed) throw new IOException("closed");
            // Headers are compressed first because the frame length depends on the compressed
            // size.
            writeHeaders(headerBlock);
            int flags = (outFinished ? 1 : 0) | (inFinished ? 2 : 0);
            // The 10 counts the stream id word, the associated stream id word and the 2-byte
            // priority field written after the length word.
            int length = (int) (10 + buffer.size);
            // 0x80030001 is the control bit, version 3 and type 1 packed into one word.
            sink.writeInt(0x80030001);
            sink.writeInt(((flags & 0xff) << 24) | (0xffffff & length));
            sink.writeInt(0x7fffffff & streamId);
            sink.writeInt(0);
            sink.writeShort(0);
            sink.writeAll(buffer);
            sink.flush();
        }
    }

    /**
     * RST_STREAM 帧写入
     */
    @Override
    public final void rstStream(int streamId, int errorCode) {
        synchronized (this) {
            try {
                if (closed) throw new IOException("closed");
                // The code is looked up before anything is written, so an unmapped error throws
                // without emitting a partial frame.
                int spdyRstCode = toSpdyRstCode(errorCode);
                if (spdyRstCode == -1) throw new IllegalArgumentException();
                sink.writeInt(0x80030003);
                sink.writeInt(8);
                sink.writeInt(streamId & 0x7fffffff);
                sink.writeInt(toSpdyRstCode(errorCode));
                sink.flush();
            } catch (Throwable t) {
                // sneakyThrow lets the closed IOException escape even though this override
                // declares no checked exceptions.
                throw sneakyThrow(t);
            }
        }
    }

    /**
     * SETTINGS 帧写入
     */
    @Override
    public final void settings(Settings settings) throws IOException {
        synchronized (this) {
            if (closed) throw new IOException("closed");
            // Each present setting takes 8 bytes, plus 4 bytes for the count. Example: 3 settings
            // give a length of 28.
            int size = Integer.bitCount(settings.presentMask);
            sink.writeInt(0x80030004);
            sink.writeInt((((size * 8) + 4) & 0xffffff));
            sink.writeInt(size);
            // Setting ids 0 through 10 are scanned in ascending order, and only ids whose bit is
            // in presentMask are written.
            for (int i = 0; i <= 10; i++) {
                int bit = 1 << i;
                if ((settings.presentMask & bit) != 0) {
                    // Flag 2 marks a persisted value and flag 1 a request to persist. Both go in
                    // the entry's top byte, above the 24-bit id.
                    int i2 = (settings.persistedMask & bit) != 0 ? 2 : 0;
                    if ((settings.persistMask & bit) != 0) {
                        i2 |= 1;
                    }
                    sink.writeInt(((i2 & 0xff) << 24) | (i & 0xffffff));
                    sink.writeInt(settings.values[i]);
                }
            }
            sink.flush();
        }
    }

    /**
     * SETTINGS ACK 帧写入（空实现）
     */
    @Override
    public final void ackSettings(Settings settings) {
    }

    /**
     * PING 帧写入
     */
    @Override
    public final void ping(int payload1, int payload2) throws IOException {
        synchronized (this) {
            if (closed) throw new IOException("closed");
            // The parity check rejects, for example, a client passing payload 3 or a server
            // passing payload 4.
            boolean isResponse = (payload1 & 1) == 1;
            if (isClient == isResponse) {
                throw new IllegalArgumentException("payload != reply");
            }
            sink.writeInt(0x80030006);
            sink.writeInt(4);
            sink.writeInt(payload1);
            sink.flush();
        }
    }

    /**
     * GOAWAY 帧写入
     */
    @Override
    public final void goAway(int lastGoodStreamId, int errorCode, byte[] debugData) {
        synchronized (this) {
            try {
                if (closed) throw new IOException("closed");
                int spdyGoAwayCode = toSpdyGoAwayCode(errorCode);
                if (spdyGoAwayCode == -1) {
                    throw new IllegalArgumentException("errorCode.spdyGoAwayCode == -1");
                }
                sink.writeInt(0x80030007);
                sink.writeInt(8);
                sink.writeInt(lastGoodStreamId);
                sink.writeInt(toSpdyGoAwayCode(errorCode));
                sink.flush();
            } catch (Throwable t) {
                throw sneakyThrow(t);
            }
        }
    }

    /**
     * WINDOW_UPDATE 帧写入
     */
    @Override
    public final void windowUpdate(int streamId, long windowSizeIncrement) throws IOException {
        synchronized (this) {
            if (closed) throw new IOException("closed");
            // The increment must be nonzero and fit in 31 bits before it is narrowed to an int.
            if (windowSizeIncrement == 0 || windowSizeIncrement > 0x7fffffffL) {
                throw new IllegalArgumentException(
                        "windowSizeIncrement must be between 1 and 0x7fffffff: "
                                + windowSizeIncrement);
            }
            sink.writeInt(0x80030009);
            sink.writeInt(8);
            sink.writeInt(streamId);
            sink.writeInt((int) windowSizeIncrement);
            sink.flush();
        }
    }

    @Override
    public final int maxDataLength() {
        // Caps each data frame payload at 16383 bytes, far below the 24-bit limit that data
        // enforces.
        return 16383;
    }

    /**
     * The empty synchronized block returns only after any frame write currently holding the lock
     * has finished.
     */
    public final void sync() {
        synchronized (this) {
        }
    }

    @Override
    public final void flush() {
        synchronized (this) {
            try {
                if (closed) throw new IOException("closed");
                sink.flush();
            } catch (Throwable t) {
                throw sneakyThrow(t);
            }
        }
    }

    @Override
    public final void close() throws IOException {
        synchronized (this) {
            closed = true;
            // Closing also closes the compressor, so no further header blocks can be encoded.
            ByteUtils.closeAll(sink, compressor);
        }
    }

    /**
     * Before compression, a header block is laid out as a 32-bit pair count, then for each header
     * a 32-bit name length, the name bytes, a 32-bit value length and the value bytes. The final
     * flush pushes every deflated byte into buffer so that synStream can measure its size.
     */
    public final void writeHeaders(ArrayList headerBlock) {
        int size = headerBlock.size();
        compressor.writeInt(size);
        int headerCount = headerBlock.size();
        for (int i = 0; i < headerCount; i++) {
            ByteString name = ((Header) headerBlock.get(i)).name;
            compressor.writeInt(name.size());
            if (compressor.closed) {
                throw new IllegalStateException("closed");
            }
            // Bytes are written straight into the compressor's buffer, bypassing its own write
            // checks, which is why the closed check above is done by hand.
            name.writeTo(compressor.buffer);
            compressor.emitCompleteSegments();
            ByteString value = ((Header) headerBlock.get(i)).value;
            compressor.writeInt(value.size());
            if (compressor.closed) {
                throw new IllegalStateException("closed");
            }
            value.writeTo(compressor.buffer);
            compressor.emitCompleteSegments();
        }
        compressor.flush();
    }

    @Override
    public final void connectionPreface() {
    }

    // SPDY/3 RST_STREAM and GOAWAY status of an error code (ordinal + 1 of NO_ERROR, PROTOCOL_ERROR,
    // INVALID_STREAM, UNSUPPORTED_VERSION, STREAM_IN_USE, STREAM_ALREADY_CLOSED, INTERNAL_ERROR,
    // FLOW_CONTROL_ERROR, STREAM_CLOSED, FRAME_TOO_LARGE, REFUSED_STREAM, CANCEL, COMPRESSION_ERROR,
    // CONNECT_ERROR, ENHANCE_YOUR_CALM, INADEQUATE_SECURITY, HTTP_1_1_REQUIRED, INVALID_CREDENTIALS);
    // -1 where SPDY has none.
    static final int[] SPDY_RST_CODES = {-1, 1, 2, 4, 8, 9, 6, 7, -1, 11, 3, 5, -1, -1, -1, -1, -1, 10};
    /**
     * GOAWAY has statuses only for NO_ERROR (0), PROTOCOL_ERROR (1) and INTERNAL_ERROR (2).
     */
    static final int[] SPDY_GOAWAY_CODES = {0, 1, -1, -1, -1, -1, 2, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1};

    /**
     * Error codes start at 1, so code 1 reads index 0. Example: code 3 (INVALID_STREAM) maps to 2,
     * and any code outside 1..18 maps to -1.
     */
    static int toSpdyRstCode(int errorCode) {
        return errorCode >= 1 && errorCode <= 18 ? SPDY_RST_CODES[errorCode - 1] : -1;
    }

    static int toSpdyGoAwayCode(int errorCode) {
        return errorCode >= 1 && errorCode <= 18 ? SPDY_GOAWAY_CODES[errorCode - 1] : -1;
    }

    /**
     * 不经声明地重新抛出受检异常
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
