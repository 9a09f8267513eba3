package app.core;

/**
 * Receives playback session events.
 */
public interface PlaybackListener {
}
