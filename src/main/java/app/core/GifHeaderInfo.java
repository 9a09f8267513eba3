package app.core;

import java.util.ArrayList;

/**
 * A GIF's header: its frames and their count.
 */
public final class GifHeaderInfo {
    public int frameCount;
    public final ArrayList<GifFrameInfo> frames = new ArrayList<>();
}
