/*
 * Declares a closeable writer of connection frames: a preface, settings and their acknowledgement,
 * stream openings with header blocks, data, stream resets, pings, go-away and window-size updates,
 * plus flushing and a query for the maximum data length.
 */
package app.core;

import java.io.Closeable;
import java.io.IOException;
import java.util.ArrayList;

public interface FrameWriter extends Closeable {

    void connectionPreface() throws IOException;

    void ackSettings(Settings peerSettings) throws IOException;

    void flush();

    void synStream(boolean out, boolean in, int associatedStreamId, ArrayList headerBlock)
            throws IOException;

    void rstStream(int streamId, int errorCode) throws IOException;

    void data(boolean outFinished, int streamId, Buffer2 source, int byteCount)
            throws IOException;

    void settings(Settings okHttpSettings) throws IOException;

    void ping(int payload1, int payload2) throws IOException;

    void goAway(int lastGoodStreamId, int errorCode, byte[] debugData);

    void windowUpdate(int streamId, long windowSizeIncrement) throws IOException;

    int maxDataLength();

}
