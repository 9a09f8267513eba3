/*
 * Checks a stream's header for GIF, then reads the whole stream into a ByteBuffer and hands frame
 * decoding to ByteBufferGifDecoder.
 */
package app.core;

import com.bumptech.glide.load.ImageHeaderParser;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * Decoder of GIF streams: reads the stream into a buffer and hands it to the buffer decoder.
 */
public final class AnimatedDecoder implements ResourceDecoder {
    public final List parsers;
    public final ByteBufferGifDecoder bufferDecoder;
    public final LruArrayPool arrayPool;

    public AnimatedDecoder(List parsers, ByteBufferGifDecoder bufferDecoder, LruArrayPool arrayPool) {
        this.parsers = parsers;
        this.bufferDecoder = bufferDecoder;
        this.arrayPool = arrayPool;
    }

    /**
     * The header parsers use the shared array pool for scratch buffers; any detected type other
     * than GIF refuses the data.
     */
    @Override
    public boolean canDecode(Object data, Options options) throws IOException {
        return ImageUtils.getImageType(parsers, (InputStream) data, arrayPool) == ImageHeaderParser.ImageType.GIF;
    }

    /**
     * The stream is read fully into a buffer before decoding; width, height and options pass
     * straight through to the buffer decoder.
     */
    @Override
    public Image decode(Object data, int width, int height, Options options) throws IOException {
        return bufferDecoder.decode(ByteBufferUtil.toByteBuffer((InputStream) data), width, height, options);
    }
}
