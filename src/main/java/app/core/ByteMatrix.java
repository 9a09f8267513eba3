/*
 * Holds a grid of bytes or related data, where type decides what data, width and height mean. Any
 * type other than 2 gets a row-major byte[height][width]. The flat-array constructor wraps a
 * byte[] as type 0. Type 2 has either no data or an array of 256 ByteMatrix slots. setValue and
 * getValue index by row, then column, and need data to be a byte[][].
 */
package app.core;

import java.lang.reflect.Array;

/**
 * 字节点阵存储类
 */
public final class ByteMatrix {
    public final int type;
    public final Object data;
    public final int width;
    public final int height;

    public ByteMatrix(int width, int height, int type) {
        this.type = type;
        switch (type) {
            case 2:
                this.data = null;
                this.width = width;
                // For type 2, height keeps only its low three bits and 0 becomes 8, so it is
                // always 1 to 8; for example 13 & 7 gives 5, while 16 & 7 gives 0, so 8.
                int valueOf = height & 7;
                this.height = valueOf == 0 ? 8 : valueOf;
                return;
            default:
                // Rows come first: data[y][x], with y below height and x below width.
                this.data = (byte[][]) Array.newInstance(byte.class, height, width);
                this.width = width;
                this.height = height;
                return;
        }
    }

    public ByteMatrix(byte[] bArr, int i, int i2) {
        this.type = 0;
        this.data = bArr;
        this.width = i;
        this.height = i2;
    }

    public ByteMatrix() {
        this.type = 2;
        this.data = new ByteMatrix[256];
        this.width = 0;
        this.height = 0;
    }

    public void setValue(int x, int y, int value) {
        ((byte[][]) this.data)[y][x] = (byte) value;
    }

    public byte getValue(int x, int y) {
        return ((byte[][]) this.data)[y][x];
    }

    @Override
    public String toString() {
        switch (type) {
            case 1:
                // Each cell prints two characters, ' 0', ' 1', or two spaces for any other value,
                // and each row ends with a newline; the capacity is a size hint.
                StringBuilder sb = new StringBuilder(((width * 2) * height) + 2);
                for (int i = 0; i < height; i++) {
                    byte[] bArr = ((byte[][]) data)[i];
                    for (int i2 = 0; i2 < width; i2++) {
                        switch (bArr[i2]) {
                            case 0:
                                sb.append(" 0");
                                break;
                            case 1:
                                sb.append(" 1");
                                break;
                            default:
                                sb.append("  ");
                                break;
                        }
                    }
                    sb.append('\n');
                }
                return sb.toString();
            default:
                return super.toString();
        }
    }
}
