/*
 * Stand-in for ExoPlayer's Mp4Extractor (com.google.android.exoplayer2.extractor.mp4),
 * which no registry here serves: only the members the project's code uses.
 * No media is parsed.
 */
package com.google.android.exoplayer2.extractor.mp4;

import com.google.android.exoplayer2.extractor.Extractor;

public final class Mp4Extractor implements Extractor {
}
