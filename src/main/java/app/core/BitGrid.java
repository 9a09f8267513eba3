/*
 * Holds a two-dimensional grid of bits packed into an int array, row after row, with wordsPerRow
 * words per row. getBit is the only reader; toString uses it to draw set bits as "X " and clear
 * ones as two spaces, one row per line. clone gives the copy its own words array, so changing one
 * grid leaves the other alone, and equals compares the three sizes and every word.
 */
package app.core;

import java.util.Arrays;

public final class BitGrid implements Cloneable {
    public int width;
    public int height;
    public int wordsPerRow;
    public int[] words;

    @Override public Object clone() {
        int[] cloned = words.clone();
        BitGrid copy = new BitGrid();
        copy.width = width;
        copy.height = height;
        copy.wordsPerRow = wordsPerRow;
        copy.words = cloned;
        return copy;
    }

    @Override public boolean equals(Object obj) {
        if (!(obj instanceof BitGrid)) return false;
        BitGrid other = (BitGrid) obj;
        return width == other.width
                && height == other.height
                && wordsPerRow == other.wordsPerRow
                && Arrays.equals(words, other.words);
    }

    @Override public int hashCode() {
        int result = width;
        result = 31 * result + width;
        result = 31 * result + height;
        result = 31 * result + wordsPerRow;
        result = 31 * result + Arrays.hashCode(words);
        return result;
    }

    // Each row is packed into wordsPerRow 32-bit words.
    public boolean getBit(int x, int y) {
        // Bit x of row y lives in bit x mod 32 of that row's word x / 32; for x = 37, y = 2,
        // wordsPerRow = 2 the index is 2 * 2 + 1 = 5 and the shift is 37 & 31 = 5.
        int index = y * wordsPerRow + x / 32;
        int word = words[index];
        int bit = word >>> (x & 0x1f);
        return (bit & 1) != 0;
    }

    @Override public String toString() {
        StringBuilder sb = new StringBuilder((width + 1) * height);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                sb.append(this.getBit(x, y) ? "X " : "  ");
            }
            sb.append("\n");
        }
        return sb.toString();
    }
}
