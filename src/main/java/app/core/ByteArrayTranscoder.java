/*
 * Compresses a bitmap resource into a JPEG byte array at full quality and wraps the bytes in a
 * BytesResource. The source bitmap resource is recycled once its bytes are written, so the caller
 * must not use it afterwards.
 */
package app.core;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/**
 * Transcodes a bitmap into its JPEG bytes (quality 100).
 */
public final class ByteArrayTranscoder implements ResourceTranscoder {

    @Override
    public Image transcode(Image resource, Options options) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ((Bitmap) resource.get()).compress(Bitmap.CompressFormat.JPEG, 100, out);
        // Runs after compress, since compress still reads the bitmap's pixels.
        resource.recycle();
        return new BytesResource(out.toByteArray());
    }

    public static final class BytesResource implements Image {
        public final byte[] bytes;

        public BytesResource(byte[] bytes) {
            this.bytes = bytes;
        }

        @Override
        public Object get() {
            return bytes;
        }

        @Override
        public int getSize() {
            return bytes.length;
        }

        @Override
        public Class getResourceClass() {
            return byte[].class;
        }

        @Override
        public void recycle() {
        }
    }
}
