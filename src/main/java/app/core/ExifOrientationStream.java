/*
 * Passes the first two bytes of the wrapped stream through, then emits the EXIF_HEADER bytes, then
 * the orientation byte, then the rest of the wrapped stream. bytesRead tracks the position in this
 * combined output and decides which source each read uses, so mark and reset are refused.
 */
package app.core;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * InputStream that injects an EXIF orientation segment into a JPEG stream.
 */
public final class ExifOrientationStream extends FilterInputStream {

    public static final byte[] EXIF_HEADER = {
            (byte) 0xFF, (byte) 0xE1, 0x00, 0x1C,
            0x45, 0x78, 0x69, 0x66, 0x00, 0x00, 0x4D, 0x4D,
            0x00, 0x00, 0x00, 0x00, 0x00, 0x08,
            0x00, 0x01, 0x01, 0x12,
            0x00, 0x02, 0x00, 0x00,
            0x00, 0x01, 0x00
    };
    /**
     * With bytesRead counting output bytes, positions 2 through EXIF_SEGMENT_LENGTH - 1 map to
     * EXIF_HEADER indexes from 0, position EXIF_SEGMENT_LENGTH is the orientation byte, and later
     * positions come from the source.
     */
    public static final int EXIF_SEGMENT_LENGTH = EXIF_HEADER.length + 2; // +2 for the two leading bytes passed through from the source

    public final byte orientation;
    public int bytesRead;

    public ExifOrientationStream(InputStream in, final int orientation) {
        super(in);
        // Accepts orientations from -1 through 8.
        if (orientation < -1 || orientation > 8) {
            throw new IllegalArgumentException("Cannot add invalid orientation: " + orientation);
        }
        this.orientation = (byte) orientation;
    }

    @Override
    public boolean markSupported() {
        return false;
    }

    @Override
    public void mark(int readlimit) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void reset() {
        throw new UnsupportedOperationException();
    }

    @Override
    public int read() throws IOException {
        int result;
        if (bytesRead < 2 || bytesRead > EXIF_SEGMENT_LENGTH) {
            result = super.read();
        } else if (bytesRead == EXIF_SEGMENT_LENGTH) {
            result = orientation;
        } else {
            result = EXIF_HEADER[bytesRead - 2] & 0xFF;
        }
        if (result != -1) {
            bytesRead++;
        }
        return result;
    }

    @Override
    public long skip(long n) throws IOException {
        // Skipped bytes advance bytesRead the same way read bytes do.
        long skipped = super.skip(n);
        if (skipped > 0) {
            bytesRead += (int) skipped;
        }
        return skipped;
    }

    /**
     * Each call stays within one region: at most the two leading source bytes, the rest of the
     * header, or the single orientation byte. Callers can therefore get fewer bytes than asked
     * for.
     */
    @Override
    public int read(byte[] buffer, int offset, int length) throws IOException {
        int read;
        if (bytesRead > EXIF_SEGMENT_LENGTH) {
            read = super.read(buffer, offset, length);
        } else if (bytesRead == EXIF_SEGMENT_LENGTH) {
            buffer[offset] = orientation;
            read = 1;
        } else if (bytesRead < 2) {
            read = super.read(buffer, offset, 2 - bytesRead);
        } else {
            // For example, with bytesRead 10 and length 100 this copies min(21, 100) = 21 header
            // bytes, starting at header index 8.
            read = Math.min(EXIF_SEGMENT_LENGTH - bytesRead, length);
            System.arraycopy(EXIF_HEADER, bytesRead - 2, buffer, offset, read);
        }
        if (read > 0) {
            bytesRead += read;
        }
        return read;
    }
}
