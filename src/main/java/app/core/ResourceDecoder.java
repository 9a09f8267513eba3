package app.core;

import java.io.IOException;

/**
 * Decodes data (a stream, buffer, file descriptor ...) into a resource.
 */
public interface ResourceDecoder {
    boolean canDecode(Object data, Options options) throws IOException;

    Image decode(Object data, int width, int height, Options options) throws IOException;
}
