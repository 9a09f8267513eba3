/*
 * Stand-in for ExoPlayer's DecoderCounters (com.google.android.exoplayer2.decoder),
 * which no registry here serves: only the members the project's code uses.
 */
package com.google.android.exoplayer2.decoder;

public class DecoderCounters {
}
