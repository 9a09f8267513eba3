/*
 * Stand-in for ExoPlayer's OggExtractor (com.google.android.exoplayer2.extractor.ogg),
 * which no registry here serves: only the members the project's code uses.
 * No media is parsed.
 */
package com.google.android.exoplayer2.extractor.ogg;

import com.google.android.exoplayer2.extractor.Extractor;

public final class OggExtractor implements Extractor {
}
