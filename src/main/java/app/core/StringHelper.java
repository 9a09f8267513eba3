/*
 * Static helpers: one throws ClassCastException for any non-null argument, and one joins three
 * strings into a new StringBuilder.
 */
package app.core;

public abstract class StringHelper {
    public static void requireNull(Object obj) {
        if (obj != null) {
            throw new ClassCastException();
        }
    }

    public static StringBuilder concat(String str, String str2, String str3) {
        return new StringBuilder(str).append(str2).append(str3);
    }
}
