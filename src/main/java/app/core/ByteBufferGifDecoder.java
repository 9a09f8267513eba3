package app.core;

import android.content.Context;

import com.bumptech.glide.load.ImageHeaderParser;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.List;

/**
 * Decoder of GIF byte buffers into animations. It recognises GIF data by its header; this build
 * carries no GIF frame decoder, so decode gives no resource and the load tries the next decoder.
 */
public final class ByteBufferGifDecoder implements ResourceDecoder {
    public final Context context;
    public final List parsers;
    public final BitmapPool bitmapPool;
    public final LruArrayPool arrayPool;

    public ByteBufferGifDecoder(Context context, List parsers, BitmapPool bitmapPool, LruArrayPool arrayPool) {
        this.context = context.getApplicationContext();
        this.parsers = parsers;
        this.bitmapPool = bitmapPool;
        this.arrayPool = arrayPool;
    }

    @Override
    public boolean canDecode(Object data, Options options) throws IOException {
        return ImageUtils.getImageType(parsers, (ByteBuffer) data) == ImageHeaderParser.ImageType.GIF;
    }

    @Override
    public Image decode(Object data, int width, int height, Options options) {
        return null;
    }
}
