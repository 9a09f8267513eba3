/*
 * Reads a multipart body through a 4096-byte buffer, where position and available mark the unread
 * window. The delimiter is stored as the 4-byte BOUNDARY_PREFIX followed by the caller's boundary
 * bytes. readByte refills the buffer when the window is empty. readBoundary expects position to
 * sit at a delimiter, skips over it, and reads what follows to decide whether another part comes.
 */
package app.core;

import java.io.IOException;
import java.io.InputStream;

public final class MultipartReader {
    public static final byte[] EMPTY_BYTES = {};
    public static final byte[] CRLF = {13, 10};
    public static final byte[] DASHES = {45, 45};
    public static final byte[] BOUNDARY_PREFIX = {13, 10, 45, 45};
    public String topBoundary;
    public final InputStream input;
    public final byte[] buffer;
    public final byte[] boundary;
    public int boundaryLength;
    public final int prefixLength;
    public int position;
    public int available;

    public MultipartReader(InputStream inputStream, byte[] bArr, ProgressNotifier notifier) {
        this.input = inputStream;
        this.buffer = new byte[4096];
        // The stored delimiter is the prefix plus the boundary: a 10-byte boundary gives 14 bytes.
        int length = bArr.length + 4;
        this.boundary = new byte[length];
        this.boundaryLength = bArr.length + 4;
        this.prefixLength = length;
        System.arraycopy(BOUNDARY_PREFIX, 0, this.boundary, 0, 4);
        System.arraycopy(bArr, 0, this.boundary, 4, bArr.length);
        this.position = 0;
        this.available = 0;
    }

    public final byte readByte() throws IOException {
        if (this.position == this.available) {
            this.position = 0;
            // Each refill starts again at index 0. A blocking read returns at least one byte or
            // -1, so available ends up either positive or -1.
            int read = this.input.read(this.buffer, this.position, 4096);
            this.available = read;
            if (read == -1) {
                throw new IOException("No more data is available");
            }
        }
        byte[] bArr = this.buffer;
        int i = this.position;
        this.position = i + 1;
        return bArr[i];
    }

    // Returns true if more parts follow the boundary, false on the closing "--"
    public final boolean readBoundary() throws MalformedStreamException {
        byte[] bArr = new byte[2];
        // Jumps over the whole delimiter, so the caller must have left position at its first byte.
        this.position += this.boundaryLength;
        try {
            bArr[0] = readByte();
            // A bare line feed right after the delimiter is also taken as "another part follows".
            if (bArr[0] == 10) {
                return true;
            }
            bArr[1] = readByte();
            if (bArr[0] != DASHES[0] || bArr[1] != DASHES[1]) {
                if (bArr[0] != CRLF[0] || bArr[1] != CRLF[1]) {
                    throw new MalformedStreamException("Unexpected characters follow a boundary");
                }
                return true;
            }
            return false;
        } catch (IOException e) {
            // Running out of input while checking the bytes after a boundary is reported as a
            // malformed stream, not as a plain IOException.
            throw new MalformedStreamException("Stream ended unexpectedly");
        }
    }
}
