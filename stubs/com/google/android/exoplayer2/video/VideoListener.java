/*
 * Stand-in for ExoPlayer's VideoListener (com.google.android.exoplayer2.video),
 * which no registry here serves: only the members the project's code uses.
 */
package com.google.android.exoplayer2.video;

public interface VideoListener {
}
