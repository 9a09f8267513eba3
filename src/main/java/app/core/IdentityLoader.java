/*
 * Wraps data that is already the wanted resource as an Image, with no decoding. Kind 2 makes a
 * DrawableResource; every other kind makes a SimpleResource. Width, height and options are
 * ignored.
 */
package app.core;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;


/**
 * Decodes data that already is the resource: 0 a file, 1 a bitmap, 2 a drawable.
 */
public final class IdentityLoader implements ResourceDecoder {
    public final int kind;

    public IdentityLoader(int kind) {
        this.kind = kind;
    }

    @Override
    public boolean canDecode(Object data, Options options) {
        // Accepts any data; a wrong type only fails later, at the cast in decode.
        return true;
    }

    @Override
    public Image decode(Object data, int width, int height, Options options) {
        switch (kind) {
            case 2:
                // Throws ClassCastException if data is not a Drawable.
                return new DrawableResource((Drawable) data, 1);
            default:
                return new SimpleResource(data);
        }
    }

    /** Holds a resource the caller owns; recycling leaves it alone. */
    public static final class SimpleResource implements Image {
        public final Object data;

        public SimpleResource(Object data) {
            this.data = data;
        }

        @Override
        public Object get() {
            return data;
        }

        @Override
        public int getSize() {
            // A Bitmap counts its allocated bytes; anything else counts as 1.
            return data instanceof Bitmap ? ((Bitmap) data).getAllocationByteCount() : 1;
        }

        @Override
        public Class getResourceClass() {
            return data.getClass();
        }

        @Override
        public void recycle() {
        }
    }
}
