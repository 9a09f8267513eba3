// Stand-in for Glide's com.bumptech.glide.load.ImageHeaderParser: only the ImageType values the
// app.core header parsers and decoders compare against (ANIMATED_WEBP as in Glide 4.12+).
package com.bumptech.glide.load;

public interface ImageHeaderParser {
    enum ImageType {
        GIF, JPEG, RAW, PNG_A, PNG, WEBP_A, WEBP, ANIMATED_WEBP, UNKNOWN;

        public boolean hasAlpha() {
            return this == GIF || this == PNG_A || this == WEBP_A || this == ANIMATED_WEBP;
        }
    }
}
