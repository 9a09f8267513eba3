/*
 * Callback that receives an event for a DesktopApp together with an int packet id.
 */
package app.core;

public interface PacketCallback {
    void onEvent(DesktopApp id, int packetId);
}
