/*
 * Header parser that reports every image type as UNKNOWN and reads orientation from EXIF through
 * ExifInterface; buffers are copied into a byte stream and read the same way.
 */
package app.core;

import android.media.ExifInterface;

import com.bumptech.glide.load.ImageHeaderParser;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

/**
 * Reads the EXIF orientation through the platform's ExifInterface; types are left to the default
 * parser.
 */
public final class PlatformHeaderParser implements HeaderParser {

    @Override
    public ImageHeaderParser.ImageType getStreamType(InputStream stream) {
        return ImageHeaderParser.ImageType.UNKNOWN;
    }

    @Override
    public ImageHeaderParser.ImageType getBufferType(ByteBuffer buffer) {
        return ImageHeaderParser.ImageType.UNKNOWN;
    }

    @Override
    public int getStreamOrientation(InputStream stream, LruArrayPool options) throws IOException {
        int orientation = new ExifInterface(stream).getAttributeInt(ExifInterface.TAG_ORIENTATION, 1);
        // A missing tag yields 1 (normal); a stored 0 is reported as -1.
        return orientation == 0 ? -1 : orientation;
    }

    @Override
    public int getBufferOrientation(ByteBuffer buffer, LruArrayPool options) throws IOException {
        // Copies from the current position to the limit, which moves the buffer's position to its
        // limit.
        byte[] bytes = new byte[buffer.remaining()];
        buffer.get(bytes);
        return getStreamOrientation(new ByteArrayInputStream(bytes), options);
    }
}
