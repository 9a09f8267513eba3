/*
 * A worker thread with two jobs, chosen by its constructor. Given a NetworkDetector, it polls
 * Wi-Fi every ten seconds while the detector is running. It publishes the current IP and SSID to
 * NetworkState and notifies the detector's listener. Given a DlnaPlaybackController, it becomes a
 * Looper thread, creates the player's handler, and wakes the thread waiting on player.lock.
 */
package app.core;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Looper;

import com.baidu.cyberplayer.dlna.NetworkDetector;

import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.UnknownHostException;

public final class NetworkWatcher extends Thread {
    public final Object owner;
    /**
     * 0 means Wi-Fi polling and 1 the playback looper; only the constructors set it.
     */
    public final int mode;

    public NetworkWatcher(DlnaPlaybackController player) {
        this.mode = 1;
        this.owner = player;
    }

    public NetworkWatcher(NetworkDetector detector) {
        this.mode = 0;
        this.owner = detector;
        setName(NetworkWatcher.class.getSimpleName());
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0: {
                NetworkDetector nd = (NetworkDetector) this.owner;
                // Poll the Wi-Fi state every 10 seconds while the detector is running
                while (nd.running) {
                    try {
                        // The first check comes ten seconds after start, not at once; an interrupt
                        // is only logged and polling goes on while nd.running holds.
                        Thread.sleep(10000L);
                        nd.wifiManager = (WifiManager) nd.getSystemService(Context.WIFI_SERVICE);
                        // While Wi-Fi is off, each poll notifies the listener and clears the
                        // published IP and SSID, not only the first poll after it goes off.
                        if (!nd.wifiManager.isWifiEnabled()) {
                            nd.listener.onNetworkChanged();
                            NetworkState.setCurrentIp("");
                            NetworkState.currentSsid = "";
                        } else {
                            nd.wifiInfo = nd.wifiManager.getConnectionInfo();
                            if (nd.wifiInfo != null && nd.wifiInfo.getSSID() != null) {
                                int ip = nd.wifiInfo.getIpAddress();
                                String ssid = nd.wifiInfo.getSSID();
                                // An IP of 0 means no address has been assigned yet, so nothing is
                                // published on that poll.
                                if (ip != 0) {
                                    // getIpAddress packs IPv4 low byte first, so 0x0101A8C0
                                    // becomes 192.168.1.1.
                                    String ipStr = String.format("%d.%d.%d.%d",
                                            ip & 255, ip >> 8 & 255, ip >> 16 & 255, ip >> 24 & 255);
                                    String currentIp = NetworkState.currentIp;
                                    String currentSsid = NetworkState.currentSsid;
                                    // Only a change of IP or SSID is published, so an unchanged
                                    // network does not notify the listener on every poll.
                                    if (!currentIp.equals(ipStr) || !currentSsid.equals(ssid)) {
                                        try {
                                            // Given a dotted IPv4 literal, getByName parses it
                                            // without a DNS lookup.
                                            InetAddress addr = InetAddress.getByName(ipStr);
                                            // Only non-loopback, site-local IPv4 addresses such as
                                            // 192.168.x.x or 10.x.x.x are published; any other
                                            // address keeps the previous state.
                                            if (!addr.isLoopbackAddress()
                                                    && !(addr instanceof Inet6Address || !addr.isSiteLocalAddress())) {
                                                NetworkState.setCurrentIp(ipStr);
                                                NetworkState.currentSsid = ssid;
                                                nd.listener.onNetworkChanged();
                                                nd.listener.getClass();
                                            }
                                        } catch (UnknownHostException e2) {
                                            e2.printStackTrace();
                                        }
                                    }
                                }
                            }
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                return;
            }
            default: {
                DlnaPlaybackController player = (DlnaPlaybackController) this.owner;
                // prepare must come before the handler is created, so that the handler binds to
                // this thread's queue; loop then dispatches messages on this thread until the
                // looper quits.
                Looper.prepare();
                // The handler is set and notify is called under player.lock, so a thread waiting
                // on that lock sees the handler once it wakes.
                synchronized (player.lock) {
                    player.handler = new PlaybackHandler(this);
                    player.lock.notify();
                }
                Looper.loop();
            }
        }
    }
}
