/*
 * Stand-in for ExoPlayer's Mp3Extractor (com.google.android.exoplayer2.extractor.mp3),
 * which no registry here serves: only the members the project's code uses.
 * No media is parsed.
 */
package com.google.android.exoplayer2.extractor.mp3;

import com.google.android.exoplayer2.extractor.Extractor;
import com.google.android.exoplayer2.metadata.id3.Id3Decoder;

public final class Mp3Extractor implements Extractor {
    /** Only the ID3 frames that carry gapless playback data: COMM, and MLLT (v2.2 names COM, MLL). */
    public static final Id3Decoder.FramePredicate REQUIRED_ID3_FRAME_PREDICATE =
            (majorVersion, id0, id1, id2, id3) ->
                    (id0 == 'C' && id1 == 'O' && id2 == 'M' && (id3 == 'M' || majorVersion == 2))
                            || (id0 == 'M' && id1 == 'L' && id2 == 'L' && (id3 == 'T' || majorVersion == 2));
}
