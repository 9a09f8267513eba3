package app.core;

import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

/**
 * Input of a QR segment encoding: the text, its encoder table, whether it starts with FNC1, and the
 * error-correction level.
 */
public final class CodeConfig {
    public final String text;
    public final EncoderSet table;
    public final boolean fnc1;
    public final ErrorCorrectionLevel ecLevel;

    public CodeConfig(String text, EncoderSet table, boolean fnc1, ErrorCorrectionLevel ecLevel) {
        this.text = text;
        this.table = table;
        this.fnc1 = fnc1;
        this.ecLevel = ecLevel;
    }
}
