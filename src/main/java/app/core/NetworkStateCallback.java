/*
 * Receives platform network callbacks and turns onAvailable and onLost into a connected flag
 * stored in the editor's done field.
 */
package app.core;

import android.net.ConnectivityManager;
import android.net.Network;

/**
 * Keeps a network-watching CacheEditor's done flag (connected) current and tells its listener.
 */
public final class NetworkStateCallback extends ConnectivityManager.NetworkCallback {
    public final CacheEditor editor;

    public NetworkStateCallback(CacheEditor editor) {
        this.editor = editor;
    }

    void changed(boolean connected) {
        boolean was = editor.done;
        editor.done = connected;
        // The listener hears only real changes; a second onAvailable while already connected is
        // ignored.
        if (was != connected) {
            ((NetworkListener) editor.cache).onConnectivityChanged(connected);
        }
    }

    @Override
    public void onAvailable(Network network) {
        changed(true);
    }

    @Override
    public void onLost(Network network) {
        changed(false);
    }
}
