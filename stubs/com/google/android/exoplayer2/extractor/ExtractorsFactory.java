/*
 * Stand-in for ExoPlayer's ExtractorsFactory (com.google.android.exoplayer2.extractor),
 * which no registry here serves: only the members the project's code uses.
 */
package com.google.android.exoplayer2.extractor;

public interface ExtractorsFactory {
    Extractor[] createExtractors();
}
