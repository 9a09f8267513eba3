/*
 * Represents one node in a chain of QR code segment choices. It records the mode, the text span
 * covered, the charset index and the total bits used from the chain's root through this segment.
 * The constructor adds a 4-bit mode indicator plus the version's character-count field whenever a
 * new segment starts, then adds the data bits for this span.
 */
package app.core;

import com.google.zxing.qrcode.decoder.Mode;
import com.google.zxing.qrcode.decoder.Version;

public final class SegmentCandidate {
    public final Mode type;
    public final int offset;
    public final int charsetIndex;
    public final int length;
    public final SegmentCandidate parent;
    public final int bitCount;

    public SegmentCandidate(CodeConfig config, Mode forcedType, int start, int charsetIndex, int length, SegmentCandidate parentOption, Version version) {
        int byteCount;
        this.type = forcedType;
        this.offset = start;
        // Only BYTE or a root segment takes the given charset index. Every other segment
        // inherits its parent's.
        this.charsetIndex = forcedType != Mode.BYTE && parentOption != null ? parentOption.charsetIndex : charsetIndex;
        this.length = length;
        this.parent = parentOption;
        int a = parentOption != null ? parentOption.bitCount : 0;
        // A new header is needed for the root, for a mode change or for a charset change. b marks
        // a charset change, which includes a root BYTE segment whose charset index is non-zero.
        boolean b = (forcedType == Mode.BYTE && parentOption == null && this.charsetIndex != 0) || (parentOption != null && this.charsetIndex != parentOption.charsetIndex);
        if (parentOption == null || forcedType != parentOption.type || b) {
            a += forcedType.getCharacterCountBits(version) + 4;
        }
        // Cases follow Mode ordinals: 1 NUMERIC packs up to three digits in 10 bits, 2
        // ALPHANUMERIC packs pairs in 11 bits, 6 KANJI uses 13 bits per character, and 4 BYTE uses
        // 8 bits per encoded byte. Example: a root NUMERIC span of 3 digits at version 1 costs 4 +
        // 10 + 10 = 24 bits.
        switch (forcedType.ordinal()) {
            case 1: {
                if (length == 1) {
                    a += 4;
                    break;
                }
                if (length == 2) {
                    a += 7;
                    break;
                }
                a += 10;
                break;
            }
            case 2: {
                if (length == 1) {
                    a += 6;
                    break;
                }
                a += 11;
                break;
            }
            case 6: {
                a += 13;
                break;
            }
            case 4: {
                EncoderSet encoder = config.table;
                a += (byteCount = config.text.substring(start, start + length).getBytes(encoder.entries[charsetIndex].charset()).length) * 8;
                // BYTE segments pay 12 extra bits only when b marks a charset change.
                if (!b) break;
                a += 12;
            }
        }
        this.bitCount = a;
    }
}
