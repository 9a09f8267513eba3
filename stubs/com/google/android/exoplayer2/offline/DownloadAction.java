/*
 * Stand-in for ExoPlayer's DownloadAction (com.google.android.exoplayer2.offline),
 * which no registry here serves: only the members the project's code uses.
 */
package com.google.android.exoplayer2.offline;

public class DownloadAction {
}
