/*
 * Stand-in for ExoPlayer's PsExtractor (com.google.android.exoplayer2.extractor.ts),
 * which no registry here serves: only the members the project's code uses.
 * No media is parsed.
 */
package com.google.android.exoplayer2.extractor.ts;

import com.google.android.exoplayer2.extractor.Extractor;

public final class PsExtractor implements Extractor {
}
