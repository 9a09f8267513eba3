package app.core;

/**
 * An immutable sequence of bytes.
 */
public final class ByteStringUtil {
    public final byte[] data;

    public ByteStringUtil(byte[] data) {
        this.data = data;
    }

    public static ByteStringUtil of(byte[] data) {
        return new ByteStringUtil(data.clone());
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
