package app.core;

/**
 * SPDY/HTTP2 settings: values[id] counts only where bit id of presentMask is set; persistMask and
 * persistedMask carry the SPDY persistence flags.
 */
public final class Settings {
    public int presentMask;
    public int persistMask;
    public int persistedMask;
    public final int[] values = new int[11];

    /** INITIAL_WINDOW_SIZE (id 7), 65536 when not set. */
    public int getWindowSize() {
        return (presentMask & (1 << 7)) != 0 ? values[7] : 65536;
    }
}
