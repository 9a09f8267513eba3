/*
 * Stand-in for ExoPlayer's ExoPlaybackException (com.google.android.exoplayer2),
 * which no registry here serves: only the members the project's code uses.
 */
package com.google.android.exoplayer2;

public class ExoPlaybackException extends Exception {
}
