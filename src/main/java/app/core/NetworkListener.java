package app.core;

/**
 * Told when the device gains or loses its default network.
 */
public interface NetworkListener {
    void onConnectivityChanged(boolean connected);
}
