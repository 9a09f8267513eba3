package app.core;

/**
 * Turns a 1-based size class into a 0-based index.
 */
public final class IndexUtil {

    public static int toIndex(int sizeClass) {
        return sizeClass - 1;
    }
}
