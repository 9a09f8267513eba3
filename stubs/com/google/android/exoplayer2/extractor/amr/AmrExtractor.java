/*
 * Stand-in for ExoPlayer's AmrExtractor (com.google.android.exoplayer2.extractor.amr),
 * which no registry here serves: only the members the project's code uses.
 * No media is parsed.
 */
package com.google.android.exoplayer2.extractor.amr;

import com.google.android.exoplayer2.extractor.Extractor;

public final class AmrExtractor implements Extractor {
}
