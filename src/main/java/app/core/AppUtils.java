package app.core;

import android.content.Context;

/**
 * The server address: the one saved in the settings (api_config/server_url), else the one set in
 * this session, else the default. It is the server root; callers append "/api/...".
 */
public abstract class AppUtils {
    public static String serverUrl;
    public static String cachedServerUrl;

    public static String getServerUrl(Context context) {
        String saved = context.getSharedPreferences("api_config", Context.MODE_PRIVATE).getString("server_url", null);
        if (saved != null && !saved.isEmpty()) {
            cachedServerUrl = normalizeServerUrl(saved);
            return cachedServerUrl;
        }
        return serverUrl != null ? serverUrl : UrlConfig.getDefaultUrl(context);
    }

    /**
     * Trims the address and drops trailing slashes, so "/api/..." can be appended directly.
     */
    public static String normalizeServerUrl(String url) {
        String result = url.trim();
        while (result.endsWith("/")) {
            result = result.substring(0, result.length() - 1);
        }
        return result;
    }
}
