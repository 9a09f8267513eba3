package app.core;

/**
 * The Wi-Fi address and SSID last published by NetworkWatcher.
 */
public final class NetworkState {
    public static String currentIp = "";
    public static String currentSsid = "";

    public static void setCurrentIp(String ip) {
        currentIp = ip;
    }
}
