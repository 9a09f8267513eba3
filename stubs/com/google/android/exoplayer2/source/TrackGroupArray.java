/*
 * Stand-in for ExoPlayer's TrackGroupArray (com.google.android.exoplayer2.source),
 * which no registry here serves: only the members the project's code uses.
 */
package com.google.android.exoplayer2.source;

public class TrackGroupArray {
}
