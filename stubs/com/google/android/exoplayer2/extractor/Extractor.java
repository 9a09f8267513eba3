/*
 * Stand-in for ExoPlayer's Extractor (com.google.android.exoplayer2.extractor),
 * which no registry here serves: only the members the project's code uses.
 * Only the extractor types are used; no media is parsed.
 */
package com.google.android.exoplayer2.extractor;

public interface Extractor {
}
