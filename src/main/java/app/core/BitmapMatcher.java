package app.core;

import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

public abstract class BitmapMatcher {
    /**
     * Whether bits of data fit in the data codewords of the version at the error-correction level.
     */
    public static boolean fits(int bits, ImageSizeInfo sizeInfo, ErrorCorrectionLevel level) {
        int dataBytes = sizeInfo.info.getTotalCodewords() - sizeInfo.info.getECBlocksForLevel(level).getTotalECCodewords();
        return dataBytes >= (bits + 7) / 8;
    }
}
