/*
 * Stand-in for ExoPlayer's Id3Decoder (com.google.android.exoplayer2.metadata.id3),
 * which no registry here serves: only the members the project's code uses.
 */
package com.google.android.exoplayer2.metadata.id3;

public final class Id3Decoder {
    /** Decodes no frame at all. */
    public static final FramePredicate NO_FRAMES_PREDICATE = (majorVersion, id0, id1, id2, id3) -> false;

    /** Picks the ID3 frames to decode by version and frame id characters. */
    public interface FramePredicate {
        boolean evaluate(int majorVersion, int id0, int id1, int id2, int id3);
    }
}
