package app.core;

/**
 * QR code segment modes, in the order of the QR specification's table (ordinal() is used). Each
 * mode's character-count field is wider in larger versions: versions 1-9, 10-26 and 27-40.
 */
public enum BarcodeFormat {
    TERMINATOR(0, 0, 0),
    NUMERIC(10, 12, 14),
    ALPHANUMERIC(9, 11, 13),
    STRUCTURED_APPEND(0, 0, 0),
    BYTE(8, 16, 16),
    ECI(0, 0, 0),
    KANJI(8, 10, 12),
    FNC1_FIRST_POSITION(0, 0, 0);

    private final int[] countBits;

    BarcodeFormat(int small, int medium, int large) {
        this.countBits = new int[]{small, medium, large};
    }

    /** Width in bits of this mode's character-count field in the given version. */
    public int computeBits(ImageSizeInfo sizeInfo) {
        int version = sizeInfo.version;
        return countBits[version <= 9 ? 0 : version <= 26 ? 1 : 2];
    }
}
