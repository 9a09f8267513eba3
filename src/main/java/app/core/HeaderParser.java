package app.core;

import com.bumptech.glide.load.ImageHeaderParser;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

/**
 * Reads an image's type and EXIF orientation (-1 when unknown) from its first bytes.
 */
public interface HeaderParser {
    ImageHeaderParser.ImageType getStreamType(InputStream stream) throws IOException;

    ImageHeaderParser.ImageType getBufferType(ByteBuffer buffer) throws IOException;

    int getStreamOrientation(InputStream stream, LruArrayPool options) throws IOException;

    int getBufferOrientation(ByteBuffer buffer, LruArrayPool options) throws IOException;
}
