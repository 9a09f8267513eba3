package app.core;

/**
 * Position and duration are int values; no unit is fixed here.
 */
public interface PlaybackPosition {
    int getCurrentPosition();

    int getDuration();
}
