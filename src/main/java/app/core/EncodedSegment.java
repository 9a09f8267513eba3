/*
 * Describes one segment of text for QR encoding: its mode, its start and length in the shared
 * source text, and an index into the source's charset table. byteLength gives the segment's
 * encoded size, and toString gives a readable form.
 */
package app.core;

import com.google.zxing.qrcode.decoder.Mode;

public final class EncodedSegment {
    public final ImageDataHolder dataHolder;
    public final Mode mode;
    public final int start;
    public final int charsetIndex;
    public final int length;

    public EncodedSegment(ImageDataHolder imageDataHolder, Mode mode, int start, int charsetIndex, int length) {
        this.dataHolder = imageDataHolder;
        this.mode = mode;
        this.start = start;
        this.charsetIndex = charsetIndex;
        this.length = length;
    }

    public final int byteLength() {
        // In BYTE mode, counts the bytes of the substring in its charset; in every other mode,
        // returns the character count. In UTF-8, a single é in BYTE mode gives 2.
        return this.mode == Mode.BYTE ? ((CodeConfig)this.dataHolder.source).text.substring(this.start, this.start + this.length).getBytes(((CodeConfig)this.dataHolder.source).table.entries[this.charsetIndex].charset()).length : this.length;
    }

    @Override
    public final String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(this.mode);
        stringBuilder.append('(');
        String content;
        // An ECI segment shows the name of its charset instead of text.
        if (this.mode == Mode.ECI) {
            content = ((CodeConfig)this.dataHolder.source).table.entries[this.charsetIndex].charset().displayName();
        } else {
            String segment = ((CodeConfig)this.dataHolder.source).text.substring(this.start, this.start + this.length);
            // Non-printable characters are shown as '.'
            StringBuilder printable = new StringBuilder();
            for (int i = 0; i < segment.length(); i++) {
                // Keeps only printable ASCII from space to tilde. For example "a\nb" prints as
                // BYTE(a.b).
                printable.append(segment.charAt(i) >= ' ' && segment.charAt(i) <= '~' ? segment.charAt(i) : '.');
            }
            content = printable.toString();
        }
        stringBuilder.append(content).append(')');
        return stringBuilder.toString();
    }
}
