/*
 * Describes one of two array types by kind: 0 means byte arrays with 1-byte elements, and any
 * other value means int arrays with 4-byte elements.
 */
package app.core;

public final class PrimitiveArrayPool {
    public final int kind;

    public PrimitiveArrayPool(int kind) {
        this.kind = kind;
    }

    public final String getName() {
        switch (this.kind) {
            case 0:
                return "ByteArrayPool";
            default:
                return "IntegerArrayPool";
        }
    }

    public final int getElementSize() {
        switch (this.kind) {
            case 0:
                return 1;
            default:
                return 4;
        }
    }

    public final Object newArray(int size) {
        switch (this.kind) {
            case 0:
                return new byte[size];
            default:
                return new int[size];
        }
    }

    /**
     * The array must match kind, or the cast throws ClassCastException; for example, kind 0 with
     * an int[] fails.
     */
    public final int getLength(Object array) {
        switch (this.kind) {
            case 0:
                byte[] bytes = (byte[]) array;
                return bytes.length;
            default:
                int[] ints = (int[]) array;
                return ints.length;
        }
    }
}
