/*
 * Decodes image bytes into a Bitmap through the platform ImageDecoder and wraps it as a
 * BitmapResource tied to this decoder's own pool. The requested width, height and options are not
 * applied.
 */
package app.core;

import android.graphics.Bitmap;
import android.graphics.ImageDecoder;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

/**
 * Bitmap decoder through the platform ImageDecoder: kind 0 from a byte buffer, 1 from a stream.
 */
public final class ImageDecoderBitmapDecoder implements ResourceDecoder {
    public final int kind;
    public final LruBitmapPool pool = new LruBitmapPool(0);

    public ImageDecoderBitmapDecoder(int kind) {
        this.kind = kind;
    }

    @Override
    public boolean canDecode(Object data, Options options) {
        return true;
    }

    @Override
    public Image decode(Object data, int width, int height, Options options) throws IOException {
        // Any kind other than 0 is read as a stream, so the whole stream is loaded into memory
        // first.
        ByteBuffer buffer = kind == 0 ? (ByteBuffer) data : ByteBufferUtil.toByteBuffer((InputStream) data);
        Bitmap bitmap = ImageDecoder.decodeBitmap(ImageDecoder.createSource(buffer));
        return BitmapResource.obtain(bitmap, pool);
    }
}
