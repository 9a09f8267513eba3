package app.core;

/**
 * String building helpers for toString bodies and names built from parts.
 */
public final class TextUtil {

    public static String join(String str, String str2) {
        return str + str2;
    }

    public static String appendAndBuild(StringBuilder sb, String str, String str2) {
        return sb.append(str).append(str2).toString();
    }
}
