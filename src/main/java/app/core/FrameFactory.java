package app.core;

/**
 * Makes the frame writer and reader of one protocol.
 */
public interface FrameFactory {
    FrameWriter newSink(BufferedSink sink, boolean client);

    FrameReader newSource(BufferedSource source, boolean client);
}
