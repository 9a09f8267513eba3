package app.core;

import android.content.Context;

/**
 * The server address used until one is saved in the settings (api_config/server_url).
 */
public abstract class UrlConfig {
    public static String getDefaultUrl(Context context) {
        // No address is known in advance; the default stays on this device.
        return "http://127.0.0.1:8080";
    }
}
