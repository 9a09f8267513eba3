/*
 * Stand-in for ExoPlayer's WavExtractor (com.google.android.exoplayer2.extractor.wav),
 * which no registry here serves: only the members the project's code uses.
 * No media is parsed.
 */
package com.google.android.exoplayer2.extractor.wav;

import com.google.android.exoplayer2.extractor.Extractor;

public final class WavExtractor implements Extractor {
}
