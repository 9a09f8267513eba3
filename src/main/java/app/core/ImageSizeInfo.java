package app.core;

import com.google.zxing.qrcode.decoder.Version;

/**
 * A QR code version (1 to 40) with its size and error-correction tables.
 */
public final class ImageSizeInfo {
    public final int version;
    public final Version info;

    public ImageSizeInfo(int version) {
        this.version = version;
        this.info = Version.getVersionForNumber(version);
    }

    public static ImageSizeInfo sizeFor(int version) {
        return new ImageSizeInfo(version);
    }
}
