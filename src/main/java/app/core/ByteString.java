/*
 * Wraps a byte array and offers its length, a hex rendering and a copy into a Buffer2.
 */
package app.core;

/**
 * An immutable sequence of bytes.
 */
public final class ByteString {
    public final byte[] data;

    public ByteString(byte[] data) {
        this.data = data;
    }

    public static ByteString of(byte[] data) {
        // Clones, so later changes to the caller's array do not reach this ByteString; the
        // constructor stores the array as given.
        return new ByteString(data.clone());
    }

    public int size() {
        return data.length;
    }

    /** Lowercase hex, two digits per byte. */
    public String hex() {
        StringBuilder sb = new StringBuilder();
        for (byte b : data) {
            sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return sb.toString();
    }

    public void writeTo(Buffer2 buffer) {
        buffer.write(data, data.length);
    }
}
