// Stand-in for com.baidu.cyberplayer.dlna.NetworkDetector (Baidu cyberplayer DLNA, served by no
// registry): only the members app.core.NetworkWatcher uses, under the names it calls.
package com.baidu.cyberplayer.dlna;

import android.content.Context;
import android.content.ContextWrapper;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

public class NetworkDetector extends ContextWrapper {
    /** True while the Wi-Fi poll should keep running. */
    public volatile boolean oO;
    public WifiManager I1;
    public WifiInfo l1;
    /** Told about each network change. */
    public final Listener O0 = new Listener();

    public NetworkDetector(Context base) {
        super(base);
    }

    public static class Listener {
        public int changes;

        public void lll() {
            changes++;
        }
    }
}
