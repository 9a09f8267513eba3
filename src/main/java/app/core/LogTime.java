package app.core;

/**
 * Timing constants read around loads that are logged.
 */
public final class LogTime {
    public static final int startTime = 0;
    public static final int scale = 1;
}
