package app.core;

import java.nio.charset.CharsetEncoder;

/**
 * The character set encoders a QR encoding may switch between; segments refer to them by index.
 */
public final class EncoderSet {
    public final CharsetEncoder[] entries;

    public EncoderSet(CharsetEncoder[] entries) {
        this.entries = entries;
    }
}
