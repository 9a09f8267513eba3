/*
 * Glide-style decoder that handles only animated WebP and decodes it through the platform
 * ImageDecoder. The mode field fixes the input type for both methods: mode 0 takes a ByteBuffer,
 * and any other value takes an InputStream. The AppActionHelper supplies the header parser list
 * (primary) for type detection and, in stream mode, an array pool (secondary). canDecode accepts
 * only images whose header reports ANIMATED_WEBP, so other formats are left to other decoders.
 */
package app.core;

import android.graphics.ImageDecoder;

import com.bumptech.glide.load.ImageHeaderParser;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;

public final class WebpImageDecoder implements ResourceDecoder {
    public final AppActionHelper decoder;
    public final int mode;

    public WebpImageDecoder(AppActionHelper decoder, int mode) {
        this.mode = mode;
        this.decoder = decoder;
    }

    @Override
    public final boolean canDecode(Object source, Options options) throws IOException {
        switch (mode) {
            case 0: {
                ByteBuffer buffer = (ByteBuffer) source;
                ImageHeaderParser.ImageType type = ImageUtils.getImageType((List) decoder.primary, buffer);
                return type == ImageHeaderParser.ImageType.ANIMATED_WEBP;
            }
            default: {
                InputStream stream = (InputStream) source;
                AppActionHelper helper = decoder;
                ImageHeaderParser.ImageType type = ImageUtils.getImageType((List) helper.primary, stream, (LruArrayPool) helper.secondary);
                return type == ImageHeaderParser.ImageType.ANIMATED_WEBP;
            }
        }
    }

    @Override
    public final Image decode(Object objInput, int width, int height, Options options) throws IOException {
        switch (mode) {
            case 0: {
                ByteBuffer buffer = (ByteBuffer) objInput;
                android.graphics.ImageDecoder.Source source = android.graphics.ImageDecoder.createSource(buffer);
                return AppActionHelper.decodeAnimated(source, width, height, options);
            }
            default: {
                InputStream stream = (InputStream) objInput;
                ByteBuffer byteBuffer = ByteBufferUtil.toByteBuffer(stream);
                android.graphics.ImageDecoder.Source source = android.graphics.ImageDecoder.createSource(byteBuffer);
                return AppActionHelper.decodeAnimated(source, width, height, options);
            }
        }
    }
}
