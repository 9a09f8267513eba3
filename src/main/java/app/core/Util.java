package app.core;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Small helpers of the image engine: size checks, hashing and hex digits.
 */
public final class Util {
    public static final char[] HEX_DIGITS = "0123456789abcdef".toCharArray();
    public static final char[] HEX_BUFFER = new char[64];

    /** Integer.MIN_VALUE stands for the original size and counts as valid. */
    public static boolean isValidDimensions(int width, int height) {
        return isValidSize(width, height);
    }

    public static boolean isValidSize(int width, int height) {
        return (width > 0 || width == Integer.MIN_VALUE) && (height > 0 || height == Integer.MIN_VALUE);
    }

    public static int hash(int value, Object object) {
        return 31 * (object == null ? 0 : object.hashCode()) + value;
    }

    public static List copyOf(Collection collection) {
        ArrayList result = new ArrayList(collection.size());
        for (Object item : collection) {
            if (item != null) {
                result.add(item);
            }
        }
        return result;
    }
}
