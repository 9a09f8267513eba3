/*
 * Identifies the image format from the first header bytes, whether they come from a stream or a
 * buffer. Both paths collect up to 30 bytes and pass them, with the count actually obtained, to
 * typeOf, which tests each signature only when enough bytes are present.
 */
package app.core;

import com.bumptech.glide.load.ImageHeaderParser;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

/**
 * The default header parser: tells GIF, JPEG, PNG (with or without alpha) and WebP apart by their
 * signatures. Orientation is left to the EXIF parser (-1 here).
 */
public final class DefaultHeaderParser implements HeaderParser {

    @Override
    public ImageHeaderParser.ImageType getStreamType(InputStream stream) throws IOException {
        // Thirty bytes covers the furthest index typeOf inspects, which is 25.
        byte[] head = new byte[30];
        int read = 0;
        int n;
        // A read may return fewer bytes than asked, so this loops until the array is full or the
        // stream ends; a short stream just leaves a smaller count.
        while (read < head.length && (n = stream.read(head, read, head.length - read)) > 0) {
            read += n;
        }
        return typeOf(head, read);
    }

    @Override
    public ImageHeaderParser.ImageType getBufferType(ByteBuffer buffer) {
        byte[] head = new byte[Math.min(30, buffer.remaining())];
        // This advances the buffer's position by as many bytes as were copied, at most 30.
        buffer.get(head);
        return typeOf(head, head.length);
    }

    @Override
    public int getStreamOrientation(InputStream stream, LruArrayPool options) {
        return -1;
    }

    @Override
    public int getBufferOrientation(ByteBuffer buffer, LruArrayPool options) {
        return -1;
    }

    public static ImageHeaderParser.ImageType typeOf(byte[] b, int length) {
        // Formats are tested in the order GIF, JPEG, PNG, WebP, and each length check keeps reads
        // within the bytes actually filled.
        if (length >= 3 && b[0] == 'G' && b[1] == 'I' && b[2] == 'F') {
            return ImageHeaderParser.ImageType.GIF;
        }
        if (length >= 2 && (b[0] & 0xFF) == 0xFF && (b[1] & 0xFF) == 0xD8) {
            return ImageHeaderParser.ImageType.JPEG;
        }
        if (length >= 26 && (b[0] & 0xFF) == 0x89 && b[1] == 'P' && b[2] == 'N' && b[3] == 'G') {
            // Colour type 3 and above (palette, grey+alpha, RGBA) may carry alpha.
            return b[25] >= 3 ? ImageHeaderParser.ImageType.PNG_A : ImageHeaderParser.ImageType.PNG;
        }
        if (length >= 16 && b[0] == 'R' && b[1] == 'I' && b[2] == 'F' && b[3] == 'F'
                && b[8] == 'W' && b[9] == 'E' && b[10] == 'B' && b[11] == 'P') {
            // An extended WebP header needs 21 bytes; in its flag byte at index 20, bit 0x02 marks
            // animation and is checked before bit 0x10, which marks alpha.
            if (b[15] == 'X' && length >= 21) {
                if ((b[20] & 0x02) != 0) {
                    return ImageHeaderParser.ImageType.ANIMATED_WEBP;
                }
                return (b[20] & 0x10) != 0 ? ImageHeaderParser.ImageType.WEBP_A : ImageHeaderParser.ImageType.WEBP;
            }
            // A lossless chunk is treated as having alpha; an extended header shorter than 21
            // bytes also reaches this line and counts as plain WebP.
            return b[15] == 'L' ? ImageHeaderParser.ImageType.WEBP_A : ImageHeaderParser.ImageType.WEBP;
        }
        return ImageHeaderParser.ImageType.UNKNOWN;
    }
}
