package app.core;

/**
 * Delimiter search in a part of a string.
 */
public final class ParseUtil {

    /** The first index in [pos, limit) of c, or limit. */
    public static int indexOfChar(char c, int pos, int limit, String input) {
        for (int i = pos; i < limit; i++) {
            if (input.charAt(i) == c) {
                return i;
            }
        }
        return limit;
    }

    /** The first index in [pos, limit) of any char of delimiters, or limit. */
    public static int indexOfAny(int pos, int limit, String input, String delimiters) {
        for (int i = pos; i < limit; i++) {
            if (delimiters.indexOf(input.charAt(i)) != -1) {
                return i;
            }
        }
        return limit;
    }
}
