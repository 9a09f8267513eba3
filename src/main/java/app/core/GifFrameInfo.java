package app.core;

/**
 * One GIF frame's display time in milliseconds.
 */
public final class GifFrameInfo {
    public int delay;
}
