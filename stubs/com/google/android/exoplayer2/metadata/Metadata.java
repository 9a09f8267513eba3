/*
 * Stand-in for ExoPlayer's Metadata (com.google.android.exoplayer2.metadata),
 * which no registry here serves: only the members the project's code uses.
 */
package com.google.android.exoplayer2.metadata;

public class Metadata {
}
