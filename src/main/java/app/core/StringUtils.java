/*
 * Two string helpers. indexOfChar searches for a char and starts from 0 when bit 2 of the mask is
 * set. substringAfterLast returns the text after the last '.', so "photo.large.jpg" gives "jpg",
 * "a." gives "", and "README" is returned whole.
 */
package app.core;

public abstract class StringUtils extends StringUtilsBase {
    public static int indexOfChar(char c, int startIndex, int defaultsMask, String str) {
        return str.indexOf(c, (defaultsMask & 2) != 0 ? 0 : startIndex);
    }

    public static String substringAfterLast(String str) {
        GlideRegistry.checkParameterNotNull(str, "<this>");
        GlideRegistry.checkParameterNotNull(str, "missingDelimiterValue");
        int lastIndexOf = str.lastIndexOf('.', str.length() - 1);
        if (lastIndexOf != -1) {
            String substring = str.substring(lastIndexOf + 1, str.length());
            GlideRegistry.checkNotNullNamed(substring, "this as java.lang.String\u2026ing(startIndex, endIndex)");
            return substring;
        }
        return str;
    }
}
