/*
 * Helpers for image loading: a null check, a bitmap's byte size, and header probes. Each probe
 * asks the parsers in list order and stops at the first definite answer. The input is restored in
 * a finally block, so it is reset after each miss and also after a hit or an exception. A stream
 * that is not already a RecyclableStream is wrapped with the given array pool so mark and reset
 * work.
 */
package app.core;

import android.graphics.Bitmap;

import com.bumptech.glide.load.ImageHeaderParser;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;

/**
 * Argument checks, bitmap sizes and header parsing over a list of parsers.
 */
public final class ImageUtils {

    public static Object checkNotNull(Object value, String message) {
        if (value == null) {
            // Returns the value so a check can sit inside an assignment.
            throw new NullPointerException(message);
        }
        return value;
    }

    public static int getBitmapByteSize(Bitmap bitmap) {
        // Allocation size, which can exceed the pixel bytes when a bitmap is reused at a smaller
        // size.
        return bitmap.getAllocationByteCount();
    }

    /** The first known type among the parsers; the buffer is rewound for each. */
    public static ImageHeaderParser.ImageType getImageType(List parsers, ByteBuffer buffer) throws IOException {
        // A null buffer gives UNKNOWN without asking any parser.
        if (buffer == null) {
            return ImageHeaderParser.ImageType.UNKNOWN;
        }
        for (Object parser : parsers) {
            try {
                ImageHeaderParser.ImageType type = ((HeaderParser) parser).getBufferType(buffer);
                if (type != ImageHeaderParser.ImageType.UNKNOWN) {
                    return type;
                }
            } finally {
                // Rewinds the buffer for the next parser, or for the caller after a hit.
                ByteBufferUtil.resetBuffer(buffer);
            }
        }
        return ImageHeaderParser.ImageType.UNKNOWN;
    }

    /** The first known type among the parsers; the stream is reset to its mark for each. */
    public static ImageHeaderParser.ImageType getImageType(List parsers, InputStream stream, LruArrayPool options) throws IOException {
        if (stream == null) {
            return ImageHeaderParser.ImageType.UNKNOWN;
        }
        if (!(stream instanceof RecyclableStream)) {
            stream = new RecyclableStream(stream, options);
        }
        // Parsers should read no more than 5 MiB (5242880 bytes), or the InputStream contract no
        // longer guarantees that reset works.
        stream.mark(5 * 1024 * 1024);
        for (Object parser : parsers) {
            try {
                ImageHeaderParser.ImageType type = ((HeaderParser) parser).getStreamType(stream);
                if (type != ImageHeaderParser.ImageType.UNKNOWN) {
                    return type;
                }
            } finally {
                stream.reset();
            }
        }
        return ImageHeaderParser.ImageType.UNKNOWN;
    }

    /** The first orientation a parser finds, or -1. */
    public static int readOrientation(List parsers, InputStream stream, LruArrayPool options) throws IOException {
        // A null stream gives -1 without asking any parser.
        if (stream == null) {
            return -1;
        }
        if (!(stream instanceof RecyclableStream)) {
            stream = new RecyclableStream(stream, options);
        }
        stream.mark(5 * 1024 * 1024);
        for (Object parser : parsers) {
            try {
                // -1 from a parser means it found no orientation, so the next one is asked.
                int orientation = ((HeaderParser) parser).getStreamOrientation(stream, options);
                if (orientation != -1) {
                    return orientation;
                }
            } finally {
                stream.reset();
            }
        }
        return -1;
    }
}
