/*
 * Stand-in for ExoPlayer's FlvExtractor (com.google.android.exoplayer2.extractor.flv),
 * which no registry here serves: only the members the project's code uses.
 * No media is parsed.
 */
package com.google.android.exoplayer2.extractor.flv;

import com.google.android.exoplayer2.extractor.Extractor;

public final class FlvExtractor implements Extractor {
}
