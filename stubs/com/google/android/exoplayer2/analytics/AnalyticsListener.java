/*
 * Stand-in for ExoPlayer's AnalyticsListener (com.google.android.exoplayer2.analytics),
 * which no registry here serves: only the members the project's code uses.
 */
package com.google.android.exoplayer2.analytics;

public interface AnalyticsListener {
    /** When an analytics event happened. */
    final class EventTime {
    }
}
