/*
 * Stand-in for ExoPlayer's PlaybackParameters (com.google.android.exoplayer2),
 * which no registry here serves: only the members the project's code uses.
 */
package com.google.android.exoplayer2;

public class PlaybackParameters {
}
