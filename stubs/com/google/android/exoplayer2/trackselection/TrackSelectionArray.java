/*
 * Stand-in for ExoPlayer's TrackSelectionArray (com.google.android.exoplayer2.trackselection),
 * which no registry here serves: only the members the project's code uses.
 */
package com.google.android.exoplayer2.trackselection;

public class TrackSelectionArray {
}
