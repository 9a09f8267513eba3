package app.core;

import java.util.Map;

/**
 * The Cache-Control directives of an HTTP request or response that the cacheability check reads.
 */
public final class CacheDirectives {
    public boolean noStore;
    public boolean isPublic;
    public boolean isPrivate;
    public int maxAgeSeconds = -1;

    /**
     * Parses the Cache-Control header of a header map (names matched without regard to case).
     */
    public static CacheDirectives parse(Map<String, String> headers) {
        CacheDirectives directives = new CacheDirectives();
        for (Map.Entry<String, String> header : headers.entrySet()) {
            if (!"Cache-Control".equalsIgnoreCase(header.getKey())) {
                continue;
            }
            for (String part : header.getValue().split(",")) {
                String directive = part.trim().toLowerCase();
                if (directive.equals("no-store")) {
                    directives.noStore = true;
                } else if (directive.equals("public")) {
                    directives.isPublic = true;
                } else if (directive.equals("private")) {
                    directives.isPrivate = true;
                } else if (directive.startsWith("max-age=")) {
                    try {
                        directives.maxAgeSeconds = Integer.parseInt(directive.substring(8).replace("\"", ""));
                    } catch (NumberFormatException ignored) {
                    }
                }
            }
        }
        return directives;
    }
}
