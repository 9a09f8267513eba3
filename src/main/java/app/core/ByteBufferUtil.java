/*
 * Drains an input stream into a direct byte buffer, and rewinds a buffer so it can be read again.
 */
package app.core;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

public final class ByteBufferUtil {
    /** Rewinds the buffer to position 0; null stays null. */
    public static ByteBuffer resetBuffer(ByteBuffer buffer) {
        if (buffer != null) {
            buffer.position(0);
        }
        return buffer;
    }

    public static ByteBuffer toByteBuffer(InputStream stream) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream(16384);
        byte[] chunk = new byte[16384];
        int read;
        while ((read = stream.read(chunk)) != -1) {
            out.write(chunk, 0, read);
        }
        byte[] bytes = out.toByteArray();
        // Sets position 0 after put so the returned buffer reads from its first byte; an empty
        // stream gives a zero-capacity buffer.
        return (ByteBuffer) ByteBuffer.allocateDirect(bytes.length).put(bytes).position(0);
    }
}
