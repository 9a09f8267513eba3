package app.core;

import java.io.IOException;

/**
 * Reads the unsigned bytes of an image header.
 */
public interface ByteReader {
    short getUInt8() throws IOException;

    int getUInt16() throws IOException;

    int read(byte[] target, int count) throws IOException;

    long skip(long count) throws IOException;
}
