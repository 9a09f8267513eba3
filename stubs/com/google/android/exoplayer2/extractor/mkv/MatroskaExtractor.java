/*
 * Stand-in for ExoPlayer's MatroskaExtractor (com.google.android.exoplayer2.extractor.mkv),
 * which no registry here serves: only the members the project's code uses.
 * No media is parsed.
 */
package com.google.android.exoplayer2.extractor.mkv;

import com.google.android.exoplayer2.extractor.Extractor;

public final class MatroskaExtractor implements Extractor {
}
