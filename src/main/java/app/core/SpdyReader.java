/*
 * Holds the frame source and a client flag; no reading methods are defined here.
 */
package app.core;

/**
 * Reads SPDY/3 frames from source.
 */
public final class SpdyReader implements FrameReader {
    public final BufferedSource source;
    public final boolean client;

    public SpdyReader(BufferedSource source, boolean client) {
        this.source = source;
        this.client = client;
    }
}
