package app.core;

/**
 * Hints for the QR encoder.
 */
public enum QrEncodeHint {
    CHARACTER_SET,
    MARGIN
}
