package app.core;

/**
 * Watches the network: register starts listening and says whether that worked, unregister stops.
 */
public interface ConnectivityMonitor {
    void unregister();

    boolean register();
}
