package app.core;

/**
 * Accepts a response content type for media: not empty, no text type other than text/vtt, and
 * no html or xml (a paywall or login page instead of media).
 */
public abstract class StringValidator {
    public static boolean isValid(String contentType) {
        String type = contentType == null ? null : contentType.toLowerCase(java.util.Locale.US);
        return type != null && !type.isEmpty() && (!type.contains("text") || type.contains("text/vtt"))
                && !type.contains("html") && !type.contains("xml");
    }
}
