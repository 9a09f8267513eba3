/*
 * Stand-in for ExoPlayer's AudioAttributes (com.google.android.exoplayer2.audio),
 * which no registry here serves: only the members the project's code uses.
 */
package com.google.android.exoplayer2.audio;

public class AudioAttributes {
}
