// Stand-in for com.baidu.cyberplayer.dlna.NetworkDetector (Baidu cyberplayer DLNA, served by no
// registry): only the members app.core.NetworkWatcher uses.
package com.baidu.cyberplayer.dlna;

import android.content.Context;
import android.content.ContextWrapper;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

public class NetworkDetector extends ContextWrapper {
    /** True while the Wi-Fi poll should keep running. */
    public volatile boolean running;
    public WifiManager wifiManager;
    public WifiInfo wifiInfo;
    /** Told about each network change. */
    public final Listener listener = new Listener();

    public NetworkDetector(Context base) {
        super(base);
    }

    public static class Listener {
        public int changes;

        public void onNetworkChanged() {
            changes++;
        }
    }
}
