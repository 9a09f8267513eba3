/*
 * Stand-in for ExoPlayer's Format (com.google.android.exoplayer2),
 * which no registry here serves: only the members the project's code uses.
 */
package com.google.android.exoplayer2;

public class Format {
}
